/*
 * Builds the account-switch login screen: it inflates the layout, shows or hides each login option
 * from InitData, AppConfig and the SDK config, and sends taps to email, guest or third-party
 * sign-in. Every third-party flow reports back through the shared loginCallback, which logs Google
 * and Facebook outcomes to SwitchAccountEventReporter and passes success, cancel or error on to
 * the presenter. Flows that finish in another activity return through onActivityResult, which
 * forwards results to the enabled helpers and turns VK and TikTok results into loginCallback calls
 * itself. onCreateView runs bindViews before bindClickListeners and setupAgreement, because both
 * read the view fields that bindViews fills. Most taps are gated by checkAgreement, which blocks
 * them while the agreement box is unchecked.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.http.bean.InitData
import com.eldedex.game.thirdlogin.VKLoginHelper
import com.game.login.TapTapLoginManager
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode

/**
 * The nullable view fields stay null until bindViews runs in onCreateView, so each use goes
 * through a safe call.
 */
class LoginSwitchFragment : BaseLoginFragment(), View.OnClickListener {
    private var logoImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var forgotTextView: TextView? = null
    private var loginButton: TextView? = null
    private var googleLoginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    private var facebookButton: ImageButton? = null
    private var guestLoginNewLayout: LinearLayout? = null
    private var guestButton: ImageButton? = null
    private var fbLoginNewLayout: LinearLayout? = null
    private var guestAndFbLayout: LinearLayout? = null
    private var intervalTextView: TextView? = null
    private var googleButton: ImageButton? = null
    private var naverButton: ImageButton? = null
    private var twitterButton: ImageButton? = null
    private var lineButton: ImageButton? = null
    private var vkButton: ImageButton? = null
    private var appleButton: ImageButton? = null
    private var playGameButton: ImageButton? = null
    private var taptapButton: ImageButton? = null
    private var qooButton: ImageButton? = null
    private var tiktokButton: ImageButton? = null
    
    /**
     * Wraps the email and password inputs; the login button reads them, and onStop closes its
     * popup.
     */
    private var inputHelper: AccountFormView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var loginButtonsLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null

    private var agreeCheckBox: CheckBox? = null
    private var clauseTextView: TextView? = null
    private var agreementLayout: LinearLayout? = null

    /**
     * One callback instance is shared by every sign-in helper, and openType tells the flows apart.
     * Only "8" (reported as Google) and "6" (reported as Facebook) produce reporter events; the
     * other types reach the presenter without reporting.
     */
    private val loginCallback = object : LoginCallback() {
        override fun onLoginSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String) {
            Log.d("GSLoginFragment", "loginSuccessful $openType")
            when (openType) {
                "8" -> SwitchAccountEventReporter.reportGoogleLoginSuccess()
                "6" -> SwitchAccountEventReporter.reportFacebookLoginSuccess()
            }
            presenter?.onSubmitData(uid, userName, accessToken, appToken, openType)
        }

        override fun onLoginCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            when (openType) {
                "8" -> SwitchAccountEventReporter.reportGoogleLoginCancel()
                "6" -> SwitchAccountEventReporter.reportFacebookLoginCancel()
            }
            // Closes the waiting dialog that the Google and Qoo taps open, so a cancelled flow
            // does not leave the screen blocked.
            hideWaitingDialog()
            presenter?.onThirdLoginCancel()
        }

        override fun onLoginError(openType: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            when (openType) {
                "8" -> SwitchAccountEventReporter.reportGoogleLoginFailed(message)
                "6" -> SwitchAccountEventReporter.reportFacebookLoginFailed(message)
            }
            hideWaitingDialog()
            presenter?.showError(message)
        }
    }

    /**
     * Each helper is lazy, so it is built on the first tap or result that needs it. This means
     * requireActivity runs only while the fragment is attached.
     */
    private val facebookHelper by lazy {
        FacebookLoginHelper().apply { setLoginCallback(loginCallback) }
    }
    private val naverHelper by lazy {
        NaverLoginHelper().apply { setup(requireActivity(), loginCallback) }
    }
    private val twitterHelper by lazy {
        TwitterLoginHelper().apply { setup(requireActivity(), loginCallback) }
    }
    private val lineHelper by lazy {
        LineLoginHelper().apply { setup(requireActivity(), loginCallback) }
    }
    /**
     * The TapTap manager gets the callback on each startLogin call rather than when it is built.
     */
    private val tapTapHelper by lazy {
        TapTapLoginManager()
    }
    private val appleHelper:AppleLoginHelper by lazy {
        AppleLoginHelper().apply { setLoginCallback(loginCallback) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reported once per fragment creation, not each time the view is rebuilt.
        SwitchAccountEventReporter.reportShowLoginView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("GSLoginFragment", "onCreateView")
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.hw_fragment_login_for_switch, container, false).apply {
                bindViews(this)
                bindClickListeners()
            }
            .also { setupAgreement() }
    }

    private fun bindViews(it: View){
        inputHelper = AccountFormView(requireActivity(), it)
        logoImageView = it.findViewById(R.id.iv_login_logo)
        titleTextView = it.findViewById(R.id.tv_title)
        forgotTextView = it.findViewById(R.id.tv_forgot)
        loginButton = it.findViewById(R.id.btn_login)
        facebookButton = it.findViewById(R.id.ib_facebook)
        naverButton = it.findViewById(R.id.ib_naver)
        twitterButton = it.findViewById(R.id.ib_twitter)
        lineButton = it.findViewById(R.id.ib_line)
        vkButton = it.findViewById(R.id.ib_vk)
        appleButton = it.findViewById(R.id.ib_apple)
        playGameButton = it.findViewById(R.id.ib_playgame)
        taptapButton = it.findViewById(R.id.ib_taptap)
        qooButton = it.findViewById(R.id.ib_qoo)

        tiktokButton = it.findViewById(R.id.ib_tiktok)
        googleButton = it.findViewById(R.id.ib_google)

        guestButton = it.findViewById(R.id.ib_guest)
        googleLoginLayout = it.findViewById(R.id.ll_google_login)
        fbLoginLayout = it.findViewById(R.id.ll_fb_login)
        guestLoginNewLayout = it.findViewById(R.id.ll_guest_login_new)
        guestAndFbLayout = it.findViewById(R.id.ll_guest_and_fb)
        fbLoginNewLayout = it.findViewById(R.id.ll_fb_login_new)
        intervalTextView = it.findViewById(R.id.interval_tv)
        emailPasswordLayout = it.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = it.findViewById(R.id.ll_forgot_regist)
        loginButtonsLayout = it.findViewById(R.id.layout_login_ib)
        clauseTextView = it.findViewById(R.id.tv_clause_content)
        agreeCheckBox = it.findViewById(R.id.cb_agree)
        agreementLayout = it.findViewById(R.id.ll_agreement)

        it.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onBackPressed() }
        // getIdentifier looks the drawable up by name at runtime and returns 0 when the app has
        // none. In that case the layout's own background stays.
        val bgResId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (bgResId != 0) it.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(bgResId)
        // With email login off, the form, the forgot/register row and the login button are hidden,
        // and a separate background is used if one exists.
        if (!InitData.showEmailLogin){
            // Hide all dependent UI
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val autoBgResId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBgResId != 0) it.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(autoBgResId)
        }

        if (AppConfig.instance.showLogo) {
            logoImageView?.visibility = View.VISIBLE
            titleTextView?.visibility = View.GONE
        } else {
            logoImageView?.visibility = View.GONE
            titleTextView?.visibility = View.VISIBLE
        }

        val initData = InitData

        // Each option starts visible only if its InitData flag is set. removeDefaultBtn then
        // rearranges these settings and may override them.
        googleLoginLayout?.visibility = if (initData.showGoogleLogin) View.VISIBLE else View.GONE

        guestButton?.visibility = if (initData.showGuestLogin) View.VISIBLE else View.GONE

        twitterButton?.visibility = if (initData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (initData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (initData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (initData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (initData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (initData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (initData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapButton?.visibility = if (initData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (initData.showQooLogin) View.VISIBLE else View.GONE

        tiktokButton?.visibility = 
            if (initData.showTiktok) {
                View.VISIBLE
            } else {
                View.GONE
            }
        
        // Must come after the flag-based visibility above, because it rearranges that result.
        removeDefaultBtn(it)
    }
    private fun removeDefaultBtn(it: View){
        // The compact layout is considered only in landscape, and when email login and the
        // config allow it. Otherwise the guest and Facebook rows are rearranged instead.
        if (AgreementTextHelper.isLandscape(requireContext()) &&InitData.showEmailLogin && !AppConfig.instance.emailLoginDisabled) {
            // A null type list is treated as empty here, which makes both checks below false.
            val loginTypes = SessionManager.initData.loginTypes ?: emptyList()
            // Example: two types without "13" set allGuest; two types including "13" set neither
            // flag; three or more types always set allButton.
            val allGuest = !loginTypes.contains("13") && loginTypes.size > 1
            
            val allButton = loginTypes.size > 2
            
            // With several login types, drop the logo and title and use the small Google button
            if (allGuest || allButton) {
                logoImageView?.visibility = View.GONE
                titleTextView?.visibility = View.GONE
                // Swaps the wide Google row for the small Google icon so it fits with the other
                // icons.
                if (InitData.showGoogleLogin) {
                    googleButton?.visibility = View.VISIBLE
                    googleLoginLayout?.visibility = View.GONE
                }
            }
        } else {
            // In portrait, or with email login hidden or disabled, the guest and Facebook rows are
            // rearranged instead of switching to the compact layout.
            updateGuestAndFbVisibility()
        }
    }
    
    private  fun updateGuestAndFbVisibility(){
        // The large Facebook row replaces the Facebook icon when the SDK config asks for it. When
        // that row is showing, the check below leaves the rest of the layout unchanged.
        if (InitData.showFBLogin && GameSdk.getInstance().config.showFacebookLargeBtn()){
            fbLoginLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }

        if (fbLoginLayout?.isVisible == true)
            return

        var loginNumber = SessionManager.initData.loginTypes.size
        val showFBLogin = InitData.showFBLogin
        val showGuestLogin = InitData.showGuestLogin

        val hasEmailLogin = SessionManager.initData.loginTypes.contains("13")
        // Example: with 3 types and guest enabled, the combined row shows. With 4 types it shows
        // only if "13" is among them and both guest and Facebook are enabled. With 5 types it is
        // always hidden.
        if ((loginNumber <=3 && (showFBLogin || showGuestLogin)) || (loginNumber == 4 && hasEmailLogin && showGuestLogin && showFBLogin)) {
            guestAndFbLayout?.visibility = View.VISIBLE
        } else {
            guestAndFbLayout?.visibility = View.GONE
            return
        }
        // An enabled option moves from its icon to its wide row in the combined layout. A disabled
        // option also has its wide row hidden.
        if (InitData.showGuestLogin) {
            guestButton?.visibility = View.GONE
        } else {
            guestLoginNewLayout?.visibility = View.GONE
        }

        if (InitData.showFBLogin) {
            facebookButton?.visibility = View.GONE
        } else {
            fbLoginNewLayout?.visibility = View.GONE
        }
        // The divider appears only when both wide rows are visible, so it never sits beside a
        // single row.
        if (guestLoginNewLayout?.isVisible == true && fbLoginNewLayout?.isVisible == true){
            intervalTextView?.visibility = View.VISIBLE
        }else{
            intervalTextView?.visibility = View.GONE
        }
        // If Facebook is the only one left, the combined row is swapped for the standalone
        // Facebook row, for example when guest is off, Facebook is on and there are 3 types.
        if (guestLoginNewLayout?.isGone == true && fbLoginNewLayout?.isVisible == true){
            guestAndFbLayout?.visibility = View.GONE
            fbLoginLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * These seven views share the onClick dispatch below. The other buttons get their own lambdas.
     */
    private fun bindClickListeners() {
        googleLoginLayout?.setOnClickListener(this)
        googleButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLoginNewLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        fbLoginNewLayout?.setOnClickListener(this)

        forgotTextView?.setOnClickListener(View.OnClickListener {
            // Past the agreement check, this opens the password reset.
            if (checkAgreement()) return@OnClickListener
            presenter?.onForgotPassword()
        })

        loginButton?.setOnClickListener(
            SafeClickListener {
                if (checkAgreement()) return@SafeClickListener
                val email = inputHelper?.getEmail() ;
                val password = inputHelper?.getPassword() ;
                // TextUtils.isEmpty treats null as empty, so the non-null assertions below only
                // run on non-empty text. Empty fields do nothing, and no message is shown.
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    presenter?.onEmailLogin(email!!, password!!)
                    // The button stays unclickable until an ActionEvent turns it back on.
                    loginButton?.isClickable = false
                }
            }
        )

        playGameButton?.setOnClickListener(View.OnClickListener {
            if (checkAgreement()) return@OnClickListener
            // Play Games sign-in reports straight to loginCallback.
            PlayGamesManager.signIn(requireActivity(), loginCallback)
            
        })

        naverButton?.setOnClickListener(View.OnClickListener {
            if (checkAgreement()) return@OnClickListener
            naverHelper.login(activity)
        })

        twitterButton?.setOnClickListener(View.OnClickListener {
            if (checkAgreement()) {
                return@OnClickListener
            }
            twitterHelper.login(activity)
        })
        lineButton?.setOnClickListener(View.OnClickListener {
            if (checkAgreement()) {
                return@OnClickListener
            }
            lineHelper.login(activity)
        })
        vkButton?.setOnClickListener(View.OnClickListener {
            if (checkAgreement()) {
                return@OnClickListener
            }
            // The VK outcome is read in onActivityResult under request code 1211.
            VKLoginHelper.login(requireActivity())
        })
        appleButton?.setOnClickListener(View.OnClickListener {
            Log.d("GSLoginFragment", "appleLogin")
            if (checkAgreement()) {
                return@OnClickListener
            }
            appleHelper.login(activity)
        })

        taptapButton?.setOnClickListener(View.OnClickListener {
			tapTapHelper.startLogin(requireActivity(), loginCallback)
        })
        qooButton?.setOnClickListener(View.OnClickListener {
            // The waiting dialog opens before the Qoo flow; loginCallback closes it on cancel or
            // error.
            showWaitingDialog("")
            QooLoginManager.login(requireActivity(), loginCallback)
        })

        tiktokButton?.setOnClickListener(View.OnClickListener {
            // The TikTok outcome is read in onActivityResult under request code 1024.
            TikTokLoginHelper.login(requireActivity())
        })


        // One touch listener dims every icon that has it while the icon is pressed.
        val touchListener = View.OnTouchListener { v, event -> onButtonTouch(v, event) }
        googleButton?.setOnTouchListener(touchListener)
        guestButton?.setOnTouchListener(touchListener)
        facebookButton?.setOnTouchListener(touchListener)
        naverButton?.setOnTouchListener(touchListener)
        lineButton?.setOnTouchListener(touchListener)
        twitterButton?.setOnTouchListener(touchListener)
        vkButton?.setOnTouchListener(touchListener)
        appleButton?.setOnTouchListener(touchListener)

        playGameButton?.setOnTouchListener(touchListener)
        taptapButton?.setOnTouchListener(touchListener)
        qooButton?.setOnTouchListener(touchListener)
    }

    private fun setupAgreement() {
        // Agreement data is refreshed every time the view is created, before the visibility is
        // decided.
        AccountApi.refreshAgreement()
        if (GameSdk.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementTextHelper.setup(requireActivity(), clauseTextView)
            // A shown agreement restores the saved choice. A hidden one is forced to checked, so
            // checkAgreement never blocks.
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }
        // The listener is added after the initial isChecked is set, so restoring or forcing the
        // value does not write back to AgreementPrefs.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    /**
     * Returns true when the action must be blocked, so callers return early on true and show a
     * toast about the agreement.
     */
    private fun checkAgreement(): Boolean {
        // A layout without the checkbox never blocks.
        val hasCheckBox = agreeCheckBox != null
        if (hasCheckBox && agreeCheckBox?.isChecked == false) {
            ToastHelper.showToast(activity, getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    /**
     * Every enabled helper receives every result, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showFBLogin) {
            facebookHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showGoogleLogin) {
            GoogleSdkHelper.onActivityResult(requireActivity(), requestCode, resultCode, data)
        }
        if (InitData.showTwitterLogin) {
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showLineLogin) {
            lineHelper.onActivityResult(requestCode, resultCode, data)
        }
        // VK and TikTok are checked with else-if, so one result triggers at most one of them.
        if (InitData.showVKLogin && requestCode == 1211) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The uid defaults to -1 when the extra is missing, and it is passed on as a
                    // string.
                    val uid = data?.getLongExtra("uid", -1L)
                    val token = data?.getStringExtra("token")
                    Log.d("GSLoginFragment", "vk login success uid=$uid")
                    // VK uses openType "14", so no reporter event fires, and the app token is
                    // empty.
                    loginCallback.onLoginSuccess(uid.toString(), "", token!!, "", "14");
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("14");
                }
                else -> {
                    loginCallback.onLoginError("14", data?.getStringExtra("error") ?: "");
                }
            }
        } else if (InitData.showTiktok && requestCode == 1024) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val accessToken = data?.getStringExtra("Access_Token")
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    Log.d("GSLoginFragment", "tiktok login success")
                    // TikTok sends the literal string "null" as uid, puts the code verifier in the
                    // appToken slot and uses openType "27".
                    loginCallback.onLoginSuccess("null", "", accessToken!!, codeVerifier!!, "27");
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("27");
                }
                else -> {
                    loginCallback.onLoginError("27", data?.getStringExtra("error") ?: "");
                }
            }
        }
    }

    /**
     * Returns false so the touch is not consumed and the view still receives its click.
     */
    private fun onButtonTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        return false
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // Closes the form's popup before the fragment stops, so it does not outlive the screen.
        inputHelper?.dismissPopup()
        super.onStop()
    }

    /**
     * Reports the back action and hands it to the presenter. Returning true marks it as handled
     * here.
     */
    override fun onBackPressed(): Boolean {
        SwitchAccountEventReporter.reportLoginViewBack()
        presenter?.onLoginBack()
        return true
    }

    /**
     * Runs on the main thread because it changes a view. It turns the email login button back on
     * after a failed login, undoing the isClickable = false set on submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ActionEvent) {
        if ("action.login_failed" == event.action) {
            loginButton?.isClickable = true
        }
    }

    /**
     * The agreement check comes before the dispatch by view id. Ids outside these three groups do
     * nothing.
     */
    override fun onClick(view: View) {
        if(checkAgreement()) return
        val id = view.getId()

        if (id == R.id.ll_guest_login_new || id == R.id.ib_guest) {
            presenter?.onGuestLogin()
            return
        }
        if (id == R.id.ll_fb_login_new || id == R.id.ll_fb_login || id == R.id.ib_facebook) {
            SwitchAccountEventReporter.reportFacebookLoginStart()
            facebookHelper.login(activity)
            return
        }
        if (id == R.id.ib_google || id == R.id.ll_google_login) {
            SwitchAccountEventReporter.reportGoogleLoginStart()
            // Of these three groups, only Google opens the waiting dialog. loginCallback closes it
            // on cancel or error.
            showWaitingDialog("")
            GoogleSdkHelper.login(requireActivity(), loginCallback)
            return
        }
    }

    companion object {
    }
}
