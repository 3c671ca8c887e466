/*
 * Builds the multi-provider login screen. onCreateView inflates the layout, binds the buttons,
 * hides each one according to its InitData flag, shows either the logo or the title according to
 * AppConfig, and then attaches the click handlers. Clicks on third-party providers go to lazily
 * built helpers that all share one LoginResultListener, which forwards success to
 * presenter.onSubmitData and cancel or error to presenter.showError. Email and guest clicks go
 * straight to the presenter. onActivityResult passes each result only to the helpers of enabled
 * providers. All presenter calls are safe calls, so they do nothing while the presenter is null.
 */
package com.eldedex.game.login2

import android.content.Intent
import android.util.Log
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eldedex.game.R
import com.eldedex.game.http.bean.InitData

/**
 * 登录Fragment实现（V2版本）
 * 
 * 为用户提供多种登录选项。
 * 
 * 支持的登录方式：
 * 1. Facebook登录：FacebookLoginHelper
 * 2. Google登录：GoogleSdkHelper
 * 3. Apple登录：AppleLoginHelper
 * 4. LINE登录：LineLoginHelper
 * 5. Twitter登录：TwitterLoginHelper
 * 6. 邮箱登录：通知presenter切换状态
 * 7. 游客登录：交由presenter处理
 * 
 * 登录方式显示控制：
 * - 根据InitData中的配置动态显示/隐藏登录按钮
 * - 每个登录方式都有独立的Helper类处理登录逻辑
 * 
 * Logo显示控制：
 * - 根据AppConfig.isShowLoginLogo决定显示Logo还是标题
 * - Logo显示：使用ImageView显示登录Logo图片
 * - 标题显示：使用TextView显示标题文字
 * 
 * 主要功能：
 * - 根据配置显示可用的登录方式
 * - 处理各登录方式的点击事件
 * - 支持Activity结果回调
 * - 处理返回键事件
 */
class LoginFragment2 : BaseLoginFragment() {

    /**
     * LINE登录按钮
     */
    private var lineButton: LinearLayout? = null
    
    /**
     * Facebook登录按钮
     */
    private var facebookButton: LinearLayout? = null
    
    /**
     * Google登录按钮
     */
    private var googleButton: LinearLayout? = null
    
    /**
     * Apple登录按钮
     */
    private var appleButton: LinearLayout? = null
    
    /**
     * 邮箱登录按钮
     */
    private var emailButton: LinearLayout? = null
    
    /**
     * Twitter登录按钮
     */
    private var twitterButton: LinearLayout? = null
    
    /**
     * 游客登录按钮
     */
    private var guestButton: LinearLayout? = null
    
    /**
     * Logo图片视图
     * 
     * 显示登录Logo，根据AppConfig.isShowLoginLogo控制显示和隐藏。
     */
    private var logoView: ImageView? = null
    
    /**
     * 标题文字视图
     * 
     * 显示登录标题，当isShowLoginLogo为false时替代Logo显示。
     */
    private var titleView: TextView? = null

    /**
     * 登录结果监听
     */
    private val loginListener: LoginResultListener = LoginResultListener()

    /**
     * Facebook登录辅助类
     * 
     * 使用 lazy 委托，只有在第一次访问时才初始化。
     */
    private val facebookLogin: FacebookLoginHelper by lazy {
        // Lazy creation means the helper is built on the first click or the first forwarded
        // activity result, and its callback is set just once here.
        val helper = FacebookLoginHelper()
        helper.setLoginCallback(loginListener)
        helper
    }

    /**
     * Twitter登录辅助类
     * 
     * 使用 lazy 委托，只有在第一次访问时才初始化。
     */
    private val twitterLogin: TwitterLoginHelper by lazy {
        val helper = TwitterLoginHelper()
        // requireActivity throws if the fragment is not attached at the first access, and the
        // activity captured at that moment stays with the helper for the fragment's lifetime.
        helper.setup(requireActivity(), loginListener)
        helper
    }

    /**
     * Line登录辅助类
     * 
     * 使用 lazy 委托，只有在第一次访问时才初始化。
     */
    private val lineLogin: LineLoginHelper by lazy {
        val helper = LineLoginHelper()
        // Same rule as for Twitter: the first access must happen while the fragment is attached,
        // and it fixes the activity used.
        helper.setup(requireActivity(), loginListener)
        helper
    }

    /**
     * Apple登录辅助类
     * 
     * 使用 lazy 委托，只有在第一次访问时才初始化。
     */
    private val appleLogin: AppleLoginHelper by lazy {
        val helper = AppleLoginHelper()
        helper.setLoginCallback(loginListener)
        helper
    }

    /**
     * 登录结果监听实现类
     * 
     * 实现 LoginCallback 接口，处理各登录方式的登录结果。
     * 
     * 处理流程：
     * 1. 成功：通知presenter提交登录数据
     * 2. 取消：显示"cancel"提示
     * 3. 错误：显示错误消息
     */
    private inner class LoginResultListener : LoginCallback() {
        /**
         * openType is passed through unchanged, so the presenter can tell which provider
         * succeeded.
         */
        override fun onSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String) {
            presenter?.onSubmitData(uid, userName, accessToken, appToken, openType)
        }

        override fun onCancel(openType: String) {
            // Every provider's cancel shows the same literal text, and openType is ignored.
            presenter?.showError("cancel")
        }

        override fun onError(openType: String, message: String) {
            presenter?.showError(message)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("LoginFragmentV2", "onCreateView")
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.hw_fragment_login_v2, container, false)

        // bindViews must run before bindClickListeners, because the listeners are attached through
        // the fields it sets. Hidden buttons still get listeners but cannot be clicked while GONE.
        bindViews(view)
        bindClickListeners()
        onViewsBound()
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are not routed by request code here: every enabled helper receives every result,
        // whichever flow started it. An enabled helper's lazy initializer may run here even if its
        // button was never clicked.
        if (InitData.showFBLogin) {
            facebookLogin.onActivityResult(requestCode, resultCode, data)
        }

        if (InitData.showGoogleLogin) {
            // Google登录结果处理
            GoogleSdkHelper.onActivityResult(requireActivity(), requestCode, resultCode, data)
        }

        if (InitData.showLineLogin) {
            // Line登录结果处理
            lineLogin.onActivityResult(requestCode, resultCode, data)
        }

        if (InitData.showTwitterLogin) {
            twitterLogin.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onViewsBound() {
    }

    private fun bindViews(view: View) {
        lineButton = view.findViewById(R.id.ll_line)
        facebookButton = view.findViewById(R.id.ll_facebook)
        googleButton = view.findViewById(R.id.ll_google)
        appleButton = view.findViewById(R.id.ll_apple)
        emailButton = view.findViewById(R.id.ll_email)
        twitterButton = view.findViewById(R.id.ll_twitter)
        guestButton = view.findViewById(R.id.ll_guest)
        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)

        // 根据InitData配置显示/隐藏登录方式
        facebookButton?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        // The flags are read once, when the view is created, so later changes to InitData do not
        // show or hide buttons until the view is recreated.
        googleButton?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        emailButton?.visibility = if (InitData.showEmailLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        guestButton?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE

        // 根据配置控制Logo和标题的显示
        if (!AppConfig.getInstance().showLogo) {
            logoView?.visibility = View.GONE
            titleView?.visibility = View.VISIBLE
        } else {
            logoView?.visibility = View.VISIBLE
            logoView?.setImageResource(R.drawable.login_logo)
            titleView?.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        lineButton?.setOnClickListener { v -> onLineClick(v) }
        googleButton?.setOnClickListener { v -> onGoogleClick(v) }
        appleButton?.setOnClickListener { v -> onAppleClick(v) }
        facebookButton?.setOnClickListener { v -> onFacebookClick(v) }
        emailButton?.setOnClickListener { v -> onEmailClick(v) }
        twitterButton?.setOnClickListener { v -> onTwitterClick(v) }
        guestButton?.setOnClickListener { v -> onGuestClick(v) }
    }

    /**
     * Line按钮点击事件
     * 
     * 调用LineLoginHelper.login方法发起LINE登录流程。
     * 
     * @param v 被点击的视图
     */
    private fun onLineClick(v: View) {
        Log.d("LoginFragmentV2", "lineTV")
        lineLogin.login(activity)
    }

    /**
     * Google按钮点击事件
     * 
     * 调用GoogleSdkHelper.login发起Google登录流程。
     * 
     * @param v 被点击的视图
     */
    private fun onGoogleClick(v: View) {
        Log.d("LoginFragmentV2", "googleTV")
        // Google login goes through a static helper and is given the shared listener again on each
        // click, with no lazy instance.
        GoogleSdkHelper.login(requireActivity(), loginListener)
    }

    /**
     * Apple按钮点击事件
     * 
     * 调用AppleLoginHelper.login方法发起Apple登录流程。
     * 
     * @param v 被点击的视图
     */
    private fun onAppleClick(v: View) {
        Log.d("LoginFragmentV2", "googleTV")
        // The first click builds appleLogin, which attaches the shared listener before the login
        // starts.
        appleLogin.login(activity)
    }

    /**
     * Facebook按钮点击事件
     * 
     * 调用FacebookLoginHelper.login方法发起Facebook登录流程。
     * 
     * @param v 被点击的视图
     */
    private fun onFacebookClick(v: View) {
        Log.d("LoginFragmentV2", "facebookTV")
        facebookLogin.login(activity)
    }

    /**
     * Email按钮点击事件
     * 
     * 通知presenter切换到邮箱登录状态（10）。
     * 
     * @param v 被点击的视图
     */
    private fun onEmailClick(v: View) {
        Log.d("LoginFragmentV2", "email")
        presenter?.setStatus(10)
    }

    /**
     * Twitter按钮点击事件
     * 
     * 调用TwitterLoginHelper.login方法发起Twitter登录流程。
     * 
     * @param v 被点击的视图
     */
    private fun onTwitterClick(v: View) {
        Log.d("LoginFragmentV2", "twitter")
        twitterLogin.login(activity)
    }

    /**
     * Guest按钮点击事件
     * 
     * 交由presenter处理游客登录。
     * 
     * @param v 被点击的视图
     */
    private fun onGuestClick(v: View) {
        Log.d("LoginFragmentV2", "guest")
        // Guest login has no helper; the presenter handles the whole flow.
        presenter?.onGuestLogin()
    }

    /**
     * 返回键事件
     * 
     * 通知presenter重置账号状态。
     * 
     * @return 始终返回false
     */
    override fun onBackPressed(): Boolean {
        // The presenter is notified before false is returned, so its reset happens even if the
        // caller then handles the back press itself.
        presenter?.onLoginBack()
        return false
    }

    companion object
}
