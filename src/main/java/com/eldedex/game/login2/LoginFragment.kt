/*
 * Builds the SDK login screen and sends each sign-in choice either to a provider helper or to the
 * presenter. bindViews finds the views and shows or hides each provider from the InitData flags.
 * It then rearranges large and icon buttons through updateLoginButtons in portrait or
 * updateLandscapeLayout in landscape, and bindClickListeners wires the handlers. A handler stores
 * a type code in HWLoginActivity.failRedirectUrl and starts a flow, whose outcome reaches
 * loginCallback directly or through onActivityResult, which also decodes VK and TikTok results
 * itself. loginCallback hands successes to the presenter tagged with that code, while cancels and
 * errors hide the waiting dialog.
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
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.http.bean.InitData
import com.eldedex.game.login.HWLoginActivity
import com.eldedex.game.thirdlogin.EpicLoginAct
import com.eldedex.game.thirdlogin.TGLoginActivity
import com.eldedex.game.thirdlogin.VKLoginHelper
import com.game.login.TapTapLoginManager
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode

/**
 * Acts as the shared View.OnClickListener for the guest, Facebook and Google views, so a large
 * layout and its icon button go through the same branch of onClick; every other button gets its
 * own lambda.
 */
class LoginFragment : BaseLoginFragment(), View.OnClickListener {
    
    /**
     * All view references stay null until bindViews runs, and every use goes through a safe call,
     * so a view missing from the inflated layout is skipped rather than failing.
     */
    private var titleText: TextView? = null
    private var googleButton: ImageButton? = null
    private var guestButton: ImageButton? = null
    private var facebookButton: ImageButton? = null
    private var naverButton: ImageButton? = null
    private var twitterButton: ImageButton? = null
    private var lineButton: ImageButton? = null
    private var vkButton: ImageButton? = null
    private var appleButton: ImageButton? = null
    private var playGameButton: ImageButton? = null
    private var tapTapButton: ImageButton? = null
    private var qooButton: ImageButton? = null
    private var tiktokButton: ImageButton? = null
    private var kakaoButton: ImageButton? = null
    private var telegramButton: ImageButton? = null
    private var epicButton: ImageButton? = null
  
    private var emailLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var loginButtonsLayout: LinearLayout? = null

    /**
     * Containers for the large guest and Facebook buttons; updateLoginButtons and
     * updateLandscapeLayout switch between these and the small icon buttons declared above.
     */
    private var guestLoginLayout: LinearLayout? = null
    private var facebookLayout: LinearLayout? = null
    private var googleLayout: LinearLayout? = null
    private var guestAndFbLayout:LinearLayout? = null
    private var facebookNewLayout: LinearLayout? = null
    /**
     * Spacer between the large guest and Facebook buttons, made visible in portrait only when both
     * of them are visible.
     */
    private var intervalText: TextView? = null

    /**
     * Wraps the email and password fields; onLoginClick reads them and onStop dismisses its popup.
     */
    private var loginViewHelper: AccountFormView? = null
    private var forgotText: TextView? = null
    private var registerText: TextView? = null
    private var loginButton: TextView? = null
    private var logoImage: ImageView? = null
    private var agreementLayout: LinearLayout? = null
    private var clauseText: TextView? = null
    private var agreeCheckBox: CheckBox? = null

    /**
     * The helpers are lazy because property initializers run in declaration order and
     * loginCallback is declared further down; deferring construction to first use makes sure the
     * callback passed in is already set. Naver, Twitter and Line call requireActivity, so their
     * first use must happen while the fragment is attached.
     */
    private val facebookHelper by lazy { FacebookLoginHelper().also { it.setLoginCallback(loginCallback) } }
    private val naverHelper by lazy { NaverLoginHelper().also { it.setup(requireActivity(),loginCallback) } }
    private val twitterHelper by lazy { TwitterLoginHelper().also { it.setup(requireActivity(),loginCallback)} }
    private val lineHelper by lazy { LineLoginHelper() .also { it.setup(requireActivity(),loginCallback)} }
    /**
     * TapTapLoginManager gets the callback on each startLogin call rather than at construction.
     */
    private val tapTapHelper by lazy { TapTapLoginManager() }
    private val appleHelper by lazy { AppleLoginHelper().also {
        it.setLoginCallback(loginCallback)
    } }

    /**
     * Has to run after bindViews, because otherwise every field is still null and each safe call
     * silently attaches nothing.
     */
    private fun bindClickListeners() {
        googleLayout?.setOnClickListener(this)
        googleButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLoginLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        facebookLayout?.setOnClickListener(this)
        facebookNewLayout?.setOnClickListener(this)
        forgotText?.setOnClickListener { onForgotClick(it) }
        registerText?.setOnClickListener { onRegisterClick(it) }
        loginButton?.setOnClickListener(WrappedClickListener { onLoginClick(it) })

        playGameButton?.setOnClickListener { onPlayGameClick(it) }
        naverButton?.setOnClickListener { onNaverClick(it) }
        twitterButton?.setOnClickListener { onTwitterClick(it) }
        lineButton?.setOnClickListener { onLineClick(it) }
        vkButton?.setOnClickListener { onVkClick(it) }
        appleButton?.setOnClickListener { onAppleClick(it) }
        tapTapButton?.setOnClickListener { onTapTapClick(it) }

        qooButton?.setOnClickListener { onQooClick(it) }
        tiktokButton?.setOnClickListener { onTiktokClick(it) }
        kakaoButton?.setOnClickListener { onKakaoClick(it) }
        telegramButton?.setOnClickListener {
            onTelegramClick(it)
        }
        epicButton?.setOnClickListener {
            onEpicClick(it)
        }
        // One touch listener shared by the icon buttons dims each icon while it is pressed;
        // because it returns false, the click listener still fires.
        val touchListener = View.OnTouchListener { v, event -> onTouchAlpha(v, event) }
        googleButton?.setOnTouchListener(touchListener)
        guestButton?.setOnTouchListener(touchListener)
        facebookButton?.setOnTouchListener(touchListener)
        naverButton?.setOnTouchListener(touchListener)
        lineButton?.setOnTouchListener(touchListener)
        twitterButton?.setOnTouchListener(touchListener)
        vkButton?.setOnTouchListener(touchListener)
        appleButton?.setOnTouchListener(touchListener)
        tapTapButton?.setOnTouchListener(touchListener)
        playGameButton?.setOnTouchListener(touchListener)
        qooButton?.setOnTouchListener(touchListener)
        telegramButton?.setOnTouchListener(touchListener)
        epicButton?.setOnTouchListener(touchListener)

    }

    /**
     * Shows the large login button configured for the landscape layout.
     */
    private fun updateLandscapeLayout(){
        // Landscape only; updateLoginButtons handles portrait, so only one of the two
        // rearrangements applies.
        if (!AgreementTextHelper.isLandscape(requireContext())){
            Log.d("GSLoginFragment", "not Landscape")
            return
        }
        // Runs only when the server enables email login and AppConfig does not disable it.
        if (InitData.showEmailLogin && !AppConfig.getInstance().emailLoginDisabled){
            titleText?.visibility = View.GONE
            // Example: with three login types and Google enabled, Google shrinks to its icon and
            // its large layout is hidden, unless the meta-data below promotes it again.
            if (SessionManager.initData.loginTypes.size > 2 && InitData.showGoogleLogin) {
                googleButton?.visibility = View.VISIBLE
                googleLayout?.visibility = View.GONE
            }
            // The manifest meta-data value picks the provider that gets the large button, using
            // the same codes this fragment stores in failRedirectUrl: "8" Google, "1" guest, "6"
            // Facebook. A blank value or any other value leaves the layout as set above.
            val configValue = MetaDataReader.readString(requireContext(), "LandscapeLargeBtn")
            if (configValue.isNotBlank()) {
                when(configValue){
                    "8" -> {
                        if (InitData.showGoogleLogin){
                            googleButton?.visibility = View.GONE
                            googleLayout?.visibility = View.VISIBLE
                        }
                    }
                    "1" -> {
                        if (InitData.showGuestLogin){
                            guestButton?.visibility = View.GONE
                            // The guest button is shown alone inside the combined row, so the
                            // Facebook half and the spacer are hidden.
                            guestAndFbLayout?.visibility = View.VISIBLE
                            guestLoginLayout?.visibility = View.VISIBLE
                            intervalText?.visibility = View.GONE
                            facebookNewLayout?.visibility = View.GONE
                        }
                    }
                    "6" ->{
                        if (InitData.showFBLogin){
                            facebookButton?.visibility = View.GONE
                            guestAndFbLayout?.visibility = View.VISIBLE
                            facebookNewLayout?.visibility = View.VISIBLE
                            guestLoginLayout?.visibility = View.GONE
                            intervalText?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
    private fun onTiktokClick(view: View) {
        // No callback is passed here; the TikTok outcome is read in onActivityResult under request
        // code 1024.
        HWLoginActivity.failRedirectUrl = "27"
        TikTokLoginHelper.login(requireActivity())
    }

    private fun onKakaoClick(view: View) {
        // Kakao reports straight to loginCallback, so onActivityResult has no branch for it.
        KakaoLoginManager.login(requireContext(),loginCallback)
    }

    private fun onForgotClick(view: View) {
        if (hasUncheckedAgreement()) return
        presenter?.onForgotPassword()
    }

    private fun onExitClick(view: View) {
        onBackPressed()
    }

    private fun onAppleClick(view: View) {
        Log.d("GSLoginFragment", "appleLogin")
        if (hasUncheckedAgreement()) return
        HWLoginActivity.failRedirectUrl = "16"
        appleHelper.login(activity)
    }

    /**
     * ACTION_DOWN sets alpha to 0.6 and ACTION_UP or ACTION_CANCEL restores 1; move events leave
     * alpha unchanged.
     */
    private fun onTouchAlpha(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        return false
    }


    /**
     * Single sink for every provider flow, whether the helper calls it directly or
     * onActivityResult calls it after decoding an Intent; openType carries the provider code
     * through to the presenter.
     */
    private val loginCallback = object : LoginCallback() {
        override fun onLoginSuccess(
            uid: String,
            userName: String?,
            accessToken: String,
            appToken: String,
            openType: String
        ) {
            Log.d("GSLoginFragment", "loginSuccessful $openType")
            // Only Google ("8") and Facebook ("6") outcomes are tracked; every other type goes
            // straight to the presenter.
            if (openType == "8"){
                LoginTracker.trackGoogleLoginSuccess()
            }else if (openType == "6"){
                LoginTracker.trackFacebookLoginSuccess()
            }
            // A null userName is passed to the presenter as an empty string.
            presenter?.onSubmitData(uid, userName ?: "",accessToken,appToken, openType)
        }

        override fun onLoginCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            if (openType == "8"){
                LoginTracker.trackGoogleLoginCancel()
            }else if (openType == "6"){
                LoginTracker.trackFacebookLoginCancel()
            }
            // Closes the dialog that the Google and Qoo clicks open before they start their flows.
            hideWaitingDialog()
            presenter?.onThirdLoginCancel()

        }

        override fun onLoginError(openType: String, error: String) {
            Log.d("GSLoginFragment", "loginError $error")
            if (openType == "8"){
                LoginTracker.trackGoogleLoginError(error)
            }else if (openType == "6"){
                LoginTracker.trackFacebookLoginError(error)
            }
            // Hides the dialog before the presenter shows the error, in the same order as the
            // cancel path.
            hideWaitingDialog()
            presenter?.showError(error)
        }

    }

    private fun onRegisterClick(view: View) {
        if (hasUncheckedAgreement()) return
        presenter?.onRegister()
    }

    private fun onTapTapClick(view: View){
        HWLoginActivity.failRedirectUrl = "21"
        // The result arrives through loginCallback, which is handed over on this call.
        tapTapHelper.startLogin(requireActivity(),loginCallback)
    }

    private fun onQooClick(view: View){
        // Opened with an empty message; loginCallback's cancel and error paths close it.
        showWaitingDialog("")
        HWLoginActivity.failRedirectUrl = "24"
        QooLoginManager.login(requireActivity(),loginCallback)

    }

    private fun onLineClick(view: View) {
        if (hasUncheckedAgreement()) return
        HWLoginActivity.failRedirectUrl = "11"
        // Passes the nullable activity reference; the result comes back through onActivityResult
        // via lineHelper.
        lineHelper.login(activity)
    }


    /**
     * Portrait rearrangement. It decides whether guest and Facebook move from small icons into the
     * larger row, based on how many login types the server returned.
     */
    private fun updateLoginButtons(){
        // 横屏不需要展示按钮
        if(AgreementTextHelper.isLandscape(requireContext())){
            Log.d("GSLoginFragment", "Landscape")
            return
        }
        // facebook超级大按钮逻辑
        if(InitData.showFBLogin && GameSdk.getInstance().config.showFacebookLargeBtn() ){
            facebookLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }
        // 补位逻辑
        if (facebookLayout?.visibility == View.VISIBLE){
            return
        }
        // The count covers every login type, email included, so "13" being present means one fewer
        // social entry.
        val count = SessionManager.initData.loginTypes.size
        val isFacebookShow = InitData.showFBLogin
        val isGuestShow = InitData.showGuestLogin
        val hasEmailLogin = SessionManager.initData.loginTypes.contains("13")
        // Example: three types with Facebook enabled gives the combined row. Four types qualify
        // only if email ("13") is one of them and both guest and Facebook are shown. Five types
        // always hide the row and keep the icons.
        if ((count <=3 && (isFacebookShow || isGuestShow)) || (count == 4 &&  hasEmailLogin && isFacebookShow && isGuestShow)){
            guestAndFbLayout?.visibility = View.VISIBLE
            // Each provider moves from its icon into the row when enabled; a disabled provider has
            // its row half hidden instead.
            if (InitData.showGuestLogin){
                guestButton?.visibility = View.GONE
            }else{
                guestLoginLayout?.visibility = View.GONE
            }
            if (InitData.showFBLogin){
                facebookButton?.visibility = View.GONE
            }else{
                facebookNewLayout?.visibility = View.GONE
            }

            // Reads the visibility just set, plus the inflated default for whichever half was not
            // touched; the spacer only separates two visible halves.
            if (guestLoginLayout?.visibility == View.VISIBLE && facebookNewLayout?.visibility == View.VISIBLE){
                intervalText?.visibility = View.VISIBLE
            }else{
                intervalText?.visibility = View.GONE
            }
            // When Facebook is the only entry in the row, the row is dropped in favour of the
            // standalone large Facebook layout.
            if (guestLoginLayout?.visibility == View.GONE && facebookNewLayout?.visibility == View.VISIBLE ){
                guestAndFbLayout?.visibility = View.GONE
                facebookLayout?.visibility = View.VISIBLE
            }
        }else{
            guestAndFbLayout?.visibility = View.GONE
        }

    }

    /**
     * Every enabled provider sees every result, whatever the request code. VK and TikTok are
     * decoded here only for request codes 1211 and 1024.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showFBLogin){
            facebookHelper.onActivityResult(requestCode, resultCode, data)
        }

        if (InitData.showGoogleLogin){
            GoogleSdkHelper.onActivityResult(
                requireActivity(),
                requestCode,
                resultCode,
                data
            )
        }
        if (InitData.showTwitterLogin){
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }

        if (InitData.showLineLogin){
            lineHelper.onActivityResult(requestCode, resultCode, data)
        }

        if (InitData.showTelegramLogin){
            TGLoginActivity.onActivityResult(requestCode,resultCode,data,loginCallback)
        }
        if (InitData.showEpicLogin){
            EpicLoginAct.onActivityResult(requestCode,resultCode,data,loginCallback)
        }

        if (InitData.showVKLogin && requestCode == 1211){
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing uid extra yields -1, which is sent on as the string "-1".
                    val uid = data?.getLongExtra("uid", -1)
                    val accessToken = data?.getStringExtra("token")
                    Log.d("GSLoginFragment", "vk login success uid=$uid")
                    loginCallback.onLoginSuccess(
                        uid.toString(),
                        "",
                        accessToken!!,
                        "",
                        "14"
                    )
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("14")
                }
                else -> {
                    // When no error extra is present, the callback receives an empty message.
                    val errorMessage = data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginError("14", errorMessage)
                }
            }

        }
        // TikTok returns on request code 1024. The user id is the literal string "null", and the
        // Code_Verifier extra travels in the appToken slot. Both extras must be present on
        // RESULT_OK.
        if (InitData.showTiktok && requestCode == 1024){
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val accessToken = data?.getStringExtra("Access_Token")
                    val codeVerifier= data?.getStringExtra("Code_Verifier")
                    Log.d("GSLoginFragment", "tiktok login success")
                    loginCallback.onLoginSuccess(
                        "null",
                        "",
                        accessToken!!,
                        codeVerifier!!,
                        "27"
                    )
                }
                Activity.RESULT_CANCELED -> {
                    loginCallback.onLoginCancel("27")
                }
                else -> {
                    val errorMessage = data?.getStringExtra("error") ?: ""
                    loginCallback.onLoginError("27", errorMessage)
                }
            }

        }

    }

    /**
     * The agreement gate runs before any branch; ids outside the three groups do nothing.
     */
    override fun onClick(view: View) {
        if (hasUncheckedAgreement()) return
        val id = view.id
        if(id == R.id.ll_guest_login_new || id == R.id.ib_guest){//guest guest guest
            HWLoginActivity.failRedirectUrl = "1"
            presenter?.onGuestLogin()
        } else if (id == R.id.ll_fb_login_new || id == R.id.ll_fb_login || id == R.id.ib_facebook) {//facebook facebook facebook
            HWLoginActivity.failRedirectUrl = "6"
            LoginTracker.trackFacebookClick()
            facebookHelper.login(activity)
        } else if (id == R.id.ib_google || id == R.id.ll_google_login) {//google //google //google
            HWLoginActivity.failRedirectUrl = "8"
            LoginTracker.trackGoogleClick()
            // Shown before the Google flow starts; loginCallback hides it on cancel or error.
            showWaitingDialog("")
            GoogleSdkHelper.login(requireActivity(), loginCallback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records that the screen was created, separately from trackLoginShow in setupAgreement,
        // which runs on each view creation.
        LoginTracker.trackLoginCreate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d("GSLoginFragment", "onCreateView")
        // The steps must run in this order: bindViews sets the fields, then listeners are attached
        // to them, and setupAgreement needs agreeCheckBox and clauseText.
        val view: View = inflater.inflate(R.layout.hw_fragment_login, container, false)
        bindViews(view)
        bindClickListeners()
        setupAgreement()
        return view
    }



    /**
     * Delivered on the main thread, so touching the view here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ActionEvent) {
        if ("action.login_failed" == event.action) {
            // Undoes the lock set in onLoginClick so the user can try again after a failed email
            // login.
            loginButton?.isClickable = true
        }
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // Closes the form's popup before the fragment stops, so it does not outlive the visible
        // screen.
        loginViewHelper?.dismissPopup()
        super.onStop()
    }

    private fun onPlayGameClick(view: View) {
        if (hasUncheckedAgreement()) return
        HWLoginActivity.failRedirectUrl = "17"
        // Passes loginCallback, so the Play Games result comes back to the callback rather than
        // through onActivityResult.
        PlayGamesManager.signIn(requireActivity(),loginCallback)
    }

    private fun onLoginClick(view: View) {
        if (hasUncheckedAgreement()) return
        val account = loginViewHelper?.getEmail()
        val password = loginViewHelper?.getPassword()
        // TextUtils.isEmpty treats null as empty, so the !! below only run on non-null, non-empty
        // values; an incomplete form returns silently.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) return
        // "13" is also the code updateLoginButtons looks for to detect email login.
        HWLoginActivity.failRedirectUrl = "13"
        presenter?.onEmailLogin(account!!, password!!)
        // The button stays unclickable until an ActionEvent re-enables it, which blocks a
        // second submit while one is pending.
        loginButton?.isClickable = false

    }

    private fun setupAgreement() {
        LoginTracker.trackLoginShow()
        // When the config hides the agreement, the checkbox is forced on so that
        // hasUncheckedAgreement never blocks a login.
        val agree = GameSdk.getInstance().config.showLoginServicesAndPrivacyPolicy()
        if (agree) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementTextHelper.setup(requireActivity(), clauseText)
            // Restores the stored choice, so the user does not have to tick the box again on every
            // launch.
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }
        // The listener is attached after the initial state is set, so restoring or forcing
        // isChecked does not write back to AgreementPrefs.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    private fun bindViews(view: View) {
        loginViewHelper = AccountFormView(requireActivity(), view)

        logoImage = view.findViewById(R.id.iv_login_logo)
        titleText = view.findViewById(R.id.tv_title)

        forgotText = view.findViewById(R.id.tv_forgot)
        registerText = view.findViewById(R.id.tv_register)
        loginButton = view.findViewById(R.id.btn_login)

        facebookButton = view.findViewById(R.id.ib_facebook)
        naverButton = view.findViewById(R.id.ib_naver)
        twitterButton = view.findViewById(R.id.ib_twitter)
        lineButton = view.findViewById(R.id.ib_line)
        vkButton = view.findViewById(R.id.ib_vk)
        appleButton = view.findViewById(R.id.ib_apple)
        playGameButton = view.findViewById(R.id.ib_playgame)
        tapTapButton = view.findViewById(R.id.ib_taptap)

        qooButton = view.findViewById(R.id.ib_qoo)
        tiktokButton = view.findViewById(R.id.ib_tiktok)
        kakaoButton = view.findViewById(R.id.ib_kakao)
        telegramButton = view.findViewById(R.id.ib_telegram)
        epicButton = view.findViewById(R.id.ib_epic)
        googleButton = view.findViewById(R.id.ib_google)
        guestButton = view.findViewById(R.id.ib_guest)

        googleLayout = view.findViewById(R.id.ll_google_login)
        facebookLayout = view.findViewById(R.id.ll_fb_login)
        guestLoginLayout = view.findViewById(R.id.ll_guest_login_new)
        guestAndFbLayout = view.findViewById(R.id.ll_guest_and_fb)
        facebookNewLayout = view.findViewById(R.id.ll_fb_login_new)
        intervalText = view.findViewById(R.id.interval_tv)

        emailLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginButtonsLayout = view.findViewById(R.id.layout_login_ib)

        clauseText = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)
        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onExitClick(it) }
        // getIdentifier returns 0 when the app ships no drawable by that name, in which case the
        // layout's own background stays.
        val bgRes = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (bgRes != 0) view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(bgRes)

        if (!InitData.showEmailLogin) {
            emailLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            // Applied after the first lookup, so when email login is off this drawable replaces
            // bg_login_hw if both exist.
            val autoBgRes = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBgRes != 0) view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(autoBgRes)
        }

        // Logo image or title text
        logoImage?.visibility = if (AppConfig.getInstance().showLogo) View.VISIBLE else View.GONE
        titleText?.visibility = if (AppConfig.getInstance().showLogo) View.GONE else View.VISIBLE

        //第三方渠道显示控制
        googleLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        // The Google line sets the large layout, not the icon; the icon's default comes from the
        // layout and may be changed by updateLandscapeLayout.
        guestButton?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        tapTapButton?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (InitData.showQooLogin) View.VISIBLE else View.GONE
        tiktokButton?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        kakaoButton?.visibility = if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        telegramButton?.visibility = if (InitData.showTelegramLogin) View.VISIBLE else View.GONE
        epicButton?.visibility = if (InitData.showEpicLogin) View.VISIBLE else View.GONE
        // Must come after the per-provider visibility above, because it reads and overrides those
        // values.
        updateLoginButtons()
        //左右分屏的大按钮
        updateLandscapeLayout()
    }

    private fun onNaverClick(view: View) {
        if (hasUncheckedAgreement()) return
        HWLoginActivity.failRedirectUrl = "9"
        naverHelper.login(activity)
    }

    private fun onVkClick(view: View) {
        if (hasUncheckedAgreement()) return
        HWLoginActivity.failRedirectUrl = "14"
        VKLoginHelper.login(requireActivity())
    }

    private fun onTwitterClick(view: View) {
        if (hasUncheckedAgreement()) return
        HWLoginActivity.failRedirectUrl = "10"
        twitterHelper.login(activity)
    }

    override fun onBackPressed(): Boolean {
        // Logs out the session before the presenter handles the back step; the method returns true
        // whatever the presenter does.
        LoginTracker.trackBackPressed()
        SessionManager.logout()
        presenter?.onLoginBack()
        return true
    }

    /**
     * Returns true and shows a toast only when the checkbox exists and is unchecked; without a
     * checkbox nothing is gated.
     */
    private fun hasUncheckedAgreement(): Boolean {
        if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
            ToastHelper.showToast(activity, getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    private fun onTelegramClick(view: View) {
        // The Telegram result comes back through onActivityResult, where TGLoginActivity passes it
        // to loginCallback.
        TGLoginActivity.start(requireActivity())
    }

    private fun onEpicClick(view: View) {
        // Same round trip as Telegram: EpicLoginAct.onActivityResult delivers the outcome to
        // loginCallback.
        EpicLoginAct.start(requireActivity())
    }

}
