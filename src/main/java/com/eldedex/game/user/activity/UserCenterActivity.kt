/*
 * Shows the signed-in player's account panel. It builds the panel from SessionManager session
 * data, InitData flags and AppConfig settings, and sends taps to web pages, password screens, the
 * switch-account flow and the third-party bind router. onCreate leaves at once when
 * SessionManager.userData is null. Otherwise it binds views, wires the side menu, fills the panel
 * with refreshUi and asks UserCenterPresenter to load user info. refreshUi runs again after most
 * activity results and on an "action.userinfo_update" event, while presenter wallet updates redraw
 * only the wallet and nickname. Every way out goes through finish, which tells GameSdk the panel
 * closed.
 */
package com.eldedex.game.user.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.activity.DMAOptionUserCenterActivity
import com.eldedex.game.activity.HWModifyPwActivity
import com.eldedex.game.activity.HWWebViewActivity
import com.eldedex.game.dma.DMAOptionUI2ConfigActivity
import com.eldedex.game.http.bean.InitData
import com.eldedex.game.innerbean.ThirdInfo
import com.eldedex.game.innerbean.toMap
import com.eldedex.game.login2.AppConfig
import com.eldedex.game.login2.BindDialog
import com.eldedex.game.login2.GameServerClient
import com.eldedex.game.login2.LoginBindChecker
import com.eldedex.game.login2.LoginBindRouter
import com.eldedex.game.login2.ActionEvent
import com.eldedex.game.login2.MetaDataReader
import com.eldedex.game.login2.OrderInfoStore
import com.eldedex.game.login2.SdkCallbackHolder
import com.eldedex.game.login2.SessionManager
import com.eldedex.game.login2.SwitchAccountEventReporter
import com.sdk.core.UserCenterPresenter
import com.eldedex.game.mvp.MvpBaseActivity
import com.eldedex.game.switchaccount.SwitchAccountActivity
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Acts as the View of UserCenterPresenter. Its own state is only the nullable view fields below,
 * filled once by bindViews; everything it displays is read from the shared SessionManager,
 * InitData, AppConfig and GameSdk state.
 */
class UserCenterActivity : MvpBaseActivity<UserCenterPresenter>(), UserCenterPresenter.View {

    /**
     * All view fields are nullable and every use goes through a safe call, so an id missing from
     * the layout is skipped rather than crashing. They stay null if onCreate leaves early.
     */
    private var trashLayout: LinearLayout? = null
    private var logoutText: TextView? = null

    /**
     * One row per login type. refreshUi shows or hides each row from the matching InitData flag on
     * every redraw.
     */
    private var googleLoginLayout: LinearLayout? = null
    private var taptapLoginLayout: LinearLayout? = null
    private var naverLoginLayout: LinearLayout? = null
    private var emailLoginLayout: LinearLayout? = null
    private var cdKeyLoginLayout: LinearLayout? = null
    private var facebookLoginLayout: LinearLayout? = null
    private var appleLoginLayout: LinearLayout? = null
    private var epicLoginLayout: LinearLayout? = null
    private var twitterLoginLayout: LinearLayout? = null
    private var lineLoginLayout: LinearLayout? = null
    private var vkLoginLayout: LinearLayout? = null
    private var playGameLoginLayout: LinearLayout? = null

    /**
     * The role id row is only made visible, and its copy button only wired, when GameSdk.roleId is
     * non-empty at bind time.
     */
    private var roleIdText: TextView? = null
    private var copyRoleIdButton: TextView? = null
    private var roleIdLayout: LinearLayout? = null
    /**
     * The main panel is hidden on pause and while BindDialog is open. It is shown again on resume
     * and by both BindDialogCallback methods.
     */
    private var accountCenterLayout: LinearLayout? = null

    private var nickNameText: TextView? = null
    private var userIdText: TextView? = null
    private var walletBalanceText: TextView? = null
    private var userHeadImage: ImageView? = null
    private var sideAccountLayout: LinearLayout? = null
    private var sideUserLayout: LinearLayout? = null
    private var sideGameLayout: LinearLayout? = null
    private var sideGiftLayout: LinearLayout? = null
    private var sideRedeemLayout: LinearLayout? = null
    private var bindStatusText: TextView? = null
    private var customServiceLayout: LinearLayout? = null

    override fun createPresenter(): UserCenterPresenter {
        return UserCenterPresenter(this)
    }

    /**
     * Presenter callback; it redraws only the wallet and nickname, not the bind rows.
     */
    override fun onWalletUpdated() {
        updateWalletAndNickname()
    }

    /**
     * Event-bus marker type; receiving one on the main thread finishes this screen through
     * onCloseEvent.
     */
    class CloseEvent

    /**
     * GameSdk is notified after super.finish. Because finish is the common exit, this also runs on
     * the early exit in onCreate and after a back press.
     */
    override fun finish() {
        super.finish()
        GameSdk.instance.notifyUserCenterClosed(this)
    }

    companion object {
        /**
         * Starts the panel as a normal activity from the caller, with no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UserCenterActivity::class.java))
        }
    }

    /**
     * Any request other than 506 ends in a redraw; 507 with RESULT_OK first pushes the current
     * uid, the accountFlagged value and the bind info to the bind callback. Request 506 with
     * RESULT_OK and data shows loading and hands the result to LoginBindRouter. Request 506 with
     * another result code or with null data does not redraw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("GSUserCenterAct", "onActivityResult " + requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 506) {
            if (requestCode == 507 && resultCode == RESULT_OK) {
                // accountFlagged is passed as the isGuestMode argument of onBindInfoChanged.
                val isGuestMode = SessionManager.accountFlagged
                val uid = SessionManager.userData?.uid
                val bindInfo = SessionManager.toBindInfo()
                SdkCallbackHolder.getUserBindCallback().onBindInfoChanged(uid, isGuestMode, bindInfo)
            }
            refreshUi()
            return
        }
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // The loading state stays up until onUserInfoUpdateEvent dismisses it on one of
                // its two actions.
                showLoading("")
                LoginBindRouter.handleActivityResult(this, requestCode, resultCode, data)
            } else {
                Log.e("GSUserCenterAct", "onActivityResult data is null")
            }
        }
    }

    /**
     * The default back handling finishes the activity, so the finish override has already notified
     * GameSdk when the exit callback fires.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SdkCallbackHolder.getUserBindCallback().onexitUserCenter()
    }

    /**
     * Delivered on the main thread because finish must run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(event: CloseEvent) {
        finish()
    }

    /**
     * The layout is set before the user check, so the early exit still has content. The return
     * skips bindViews, which leaves every view field null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_accountcenter)
        if (SessionManager.userData == null) {
            Log.d("GSUserCenterAct", "authToken is null")
            showToast(R.string.qg_login_first)
            finish()
            return
        }
        bindViews()
        setupSideMenu()
        refreshUi()
        presenter.loadUserInfo()
    }

    /**
     * Hiding the panel while paused keeps it out of sight behind any screen this one opens.
     */
    override fun onPause() {
        super.onPause()
        accountCenterLayout?.visibility = View.GONE
    }

    /**
     * Each resume also reports to UserCenterTracker, so returning from any child screen counts
     * again.
     */
    override fun onResume() {
        super.onResume()
        accountCenterLayout?.visibility = View.VISIBLE
        UserCenterTracker.trackResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdateEvent(event: ActionEvent) {
        when (event.action) {
            "action.userinfo_update" -> {
                dismissLoading()
                refreshUi()
            }
            "action.show_alert" -> {
                dismissLoading()
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.hw_gameTips_title)
                builder.setMessage(event.message)
                builder.setPositiveButton(R.string.hw_network_dialog_ok, null)
                val dialog = builder.create()
                // With a null button listener the button just dismisses the dialog, and outside
                // touches are ignored, so the player must confirm.
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
    }

    /**
     * Forwards unchanged to the platform; it adds no behaviour of its own.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Runs once from onCreate. Besides looking up views, it applies settings that are not
     * rechecked later, such as the logout label, role id, uid, DMA entry and czPtb entry.
     */
    private fun bindViews() {
        userHeadImage = findViewById(R.id.account_center_user_head)
        accountCenterLayout = findViewById(R.id.account_center)
        logoutText = findViewById(R.id.tv_logoutAccount)
        trashLayout = findViewById(R.id.ll_trash)
        roleIdText = findViewById(R.id.tv_accountCenter_role_id)
        copyRoleIdButton = findViewById(R.id.tv_accountCenter_copy)
        roleIdLayout = findViewById(R.id.accountCenter_role_id)
        googleLoginLayout = findViewById(R.id.accountCenter_google)
        taptapLoginLayout = findViewById(R.id.accountCenter_taptap)
        naverLoginLayout = findViewById(R.id.accountCenter_naver)
        facebookLoginLayout = findViewById(R.id.accountCenter_facebook)
        appleLoginLayout = findViewById(R.id.accountCenter_apple)
        epicLoginLayout = findViewById(R.id.accountCenter_epic)
        emailLoginLayout = findViewById(R.id.accountCenter_email)
        cdKeyLoginLayout = findViewById(R.id.accountCenter_cdkey)
        twitterLoginLayout = findViewById(R.id.accountCenter_twitter)
        lineLoginLayout = findViewById(R.id.accountCenter_line)
        vkLoginLayout = findViewById(R.id.accountCenter_vk)
        playGameLoginLayout = findViewById(R.id.accountCenter_play)
        sideAccountLayout = findViewById(R.id.ll_account_side)
        sideUserLayout = findViewById(R.id.ll_account_side_user)
        sideGameLayout = findViewById(R.id.ll_account_side_game)
        sideGiftLayout = findViewById(R.id.ll_account_side_gift)
        sideRedeemLayout = findViewById(R.id.ll_account_side_redeem)
        customServiceLayout = findViewById(R.id.ll_custom_service)
        bindStatusText = findViewById(R.id.tv_bindStatus)
        nickNameText = findViewById(R.id.tv_nick_name)
        walletBalanceText = findViewById(R.id.tv_wallet_balance)
        userIdText = findViewById(R.id.tv_userId)

        // The two flags are independent: when hideLogout is set the entry stays hidden even if
        // switchAccountEnabled relabels it.
        if (AppConfig.instance.hideLogout) {
            logoutText?.visibility = View.GONE
        }
        // onSwitchAccountClick reads the same flag, so the label and the click behaviour agree.
        if (AppConfig.instance.switchAccountEnabled) {
            logoutText?.text = getString(R.string.hw_switch_account)
        }

        findViewById<View>(R.id.fl_finish)?.setOnClickListener { view -> onBackClick(this, view) }
        if (!GameSdk.roleId.isNullOrEmpty()) {
            roleIdLayout?.visibility = View.VISIBLE
            roleIdText?.text = GameSdk.roleId
            copyRoleIdButton?.setOnClickListener { view -> onCopyRoleIdClick(this, view) }
        }
        // With no uid the row reads just "uid: ".
        if (AppConfig.instance.showUid) {
            userIdText?.visibility = View.VISIBLE
            userIdText?.text = "uid: " + (SessionManager.userData?.uid ?: "")
        }
        logoutText?.setOnClickListener { view -> onSwitchAccountClick(this, view) }
        val dmaEntry = findViewById<ViewGroup>(R.id.ll_dma)
        // The branches are checked in order. With dmaEnabled set but an unsupported country, the
        // second branch also fails its country check, so the entry is hidden. With dmaEnabled off,
        // comoBanner on in both configs and a supported country, the tap opens
        // DMAOptionUI2ConfigActivity instead.
        if (AppConfig.instance.dmaEnabled && MetaDataReader.isCountrySupported(SessionManager.initData.countryCode)) {
            dmaEntry?.visibility = View.VISIBLE
            dmaEntry?.setOnClickListener {
                DMAOptionUserCenterActivity.start(this@UserCenterActivity)
            }
        } else if (AppConfig.instance.comoBannerEnabled
                && SessionManager.initData.productConfig.comoBanner
                && MetaDataReader.isCountrySupported(SessionManager.initData.countryCode)) {
            dmaEntry?.visibility = View.VISIBLE
            dmaEntry?.setOnClickListener {
                DMAOptionUI2ConfigActivity.start(this@UserCenterActivity)
            }
        } else {
            dmaEntry?.visibility = View.GONE
        }
        // The czPtb entry needs both the server product flag and the "czPtb" manifest metadata
        // flag; either one false hides it.
        if (SessionManager.initData.productConfig.czPtb && MetaDataReader.getBoolean(this, "czPtb")) {
            val czPtbView = findViewById<View>(R.id.accountCenter_czptb)
            czPtbView?.visibility = View.VISIBLE
            czPtbView?.setOnClickListener { onCzPtbClick(this, it) }
        } else {
            val czPtbView = findViewById<View>(R.id.accountCenter_czptb)
            czPtbView?.visibility = View.GONE
        }
    }

    /**
     * Safe to call repeatedly because it reassigns every visibility, text and click listener.
     * Login rows are first shown from InitData, and later steps may then override them for the
     * current user.
     */
    private fun refreshUi() {
        updateWalletAndNickname()
        emailLoginLayout?.visibility = if (InitData.showEmailLogin) View.VISIBLE else View.GONE
        googleLoginLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        facebookLoginLayout?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        twitterLoginLayout?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        lineLoginLayout?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE

        appleLoginLayout?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        epicLoginLayout?.visibility = if (InitData.showEpicLogin) View.VISIBLE else View.GONE
        findViewById<View>(R.id.accountCenter_tiktok)?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE
        findViewById<View>(R.id.accountCenter_kakao)?.visibility = if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE
        findViewById<View>(R.id.accountCenter_telegram)?.visibility = if (InitData.showTelegramLogin) View.VISIBLE else View.GONE

        naverLoginLayout?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        cdKeyLoginLayout?.visibility = if (InitData.showCDKeyLogin) View.VISIBLE else View.GONE
        vkLoginLayout?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        playGameLoginLayout?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        taptapLoginLayout?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE

        // The CD key entry is only offered to guest accounts
        if (SessionManager.userData?.isGuest == false) {
            cdKeyLoginLayout?.visibility = View.GONE
        }
        // Kotlin renders a null openType, or a missing userData, as "null", which falls to the
        // default head image.
        when (SessionManager.userData?.openType.toString()) {
            "6" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_facebook)
            "8" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_google)
            "10" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_twitter)
            "9" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_naver)
            "21" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_taptap)
            "11" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_line)
            "16" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_apple)
            else -> userHeadImage?.setImageResource(R.drawable.account_center_head_default)
        }

        trashLayout?.setOnClickListener { view -> onTrashClick(this, view) }
        // Hidden for guests, when the SDK config disables the trash page, or when AppConfig hides
        // it. Otherwise it is shown again, so a later redraw can reveal it.
        if (SessionManager.userData?.isGuest == true || GameSdk.instance.config.disableTrashAccount() || AppConfig.instance.trashHidden) {
            trashLayout?.visibility = View.GONE
        } else {
            trashLayout?.visibility = View.VISIBLE
        }

        // Only non-guests get the status text set here; a guest keeps whatever text the layout
        // supplies.
        if (SessionManager.userData?.isGuest == true) {
            findViewById<View>(R.id.iv_red_tips)?.visibility = View.VISIBLE
        } else {
            bindStatusText?.text = getString(R.string.hw_accountCenter_status_isBinding)
            findViewById<View>(R.id.iv_red_tips)?.visibility = View.GONE
        }

        // Show the bind reward hint when any offered login type is still unbound
        var isBindAll = true
        // Only bind entries whose bid appears in initData.loginTypes count. For example, an
        // unbound entry with bid 8 while loginTypes lacks "8" leaves isBindAll true, so the hint
        // stays hidden. A null map also hides it.
        var bindMapPresent = false
        val bindMap = SessionManager.userData?.bindInfo?.toMap()
        if (bindMap != null) {
            bindMapPresent = true
            for ((_, value) in bindMap) {
                if (value != null && SessionManager.initData.loginTypes.contains(value.bid.toString())) {
                    Log.d("GSUserCenterAct", "bindInfo ${value.bid},isBind ${value.isBind}")
                    if (!value.isBind) {
                        isBindAll = false
                    }
                }
            }
        }
        if (bindMapPresent && !isBindAll) {
            findViewById<View>(R.id.tv_bind_reward)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tv_bind_reward)?.visibility = View.GONE
        }

        // Each row gets its display label, its openType code as a string, its bind entry and its
        // label and action views. The codes follow the same numbering as the head-image switch
        // above, where it covers them.
        val bindInfo = SessionManager.userData?.bindInfo
        setupLoginItem(getString(R.string.hw_accountCenter_email), "13", bindInfo?.bindEmail, findViewById(R.id.tv_email), findViewById(R.id.tv_email_bind))
        setupLoginItem("Google", "8", bindInfo?.bindGoogle, findViewById(R.id.tv_googleplus), findViewById(R.id.tv_googleplus_bind))
        setupLoginItem("Facebook", "6", bindInfo?.bindFB, findViewById(R.id.tv_facebook), findViewById(R.id.tv_facebook_bind))
        setupLoginItem("Apple", "16", bindInfo?.signApple, findViewById(R.id.tv_apple), findViewById(R.id.tv_apple_bind))
        setupLoginItem("Naver", "9", bindInfo?.bindNaver, findViewById(R.id.tv_naver), findViewById(R.id.tv_naver_bind))
        setupLoginItem("Twitter", "10", bindInfo?.bindTwitter, findViewById(R.id.tv_twitter), findViewById(R.id.tv_twitter_bind))
        setupLoginItem("Line", "11", bindInfo?.bindLine, findViewById(R.id.tv_line), findViewById(R.id.tv_line_bind))
        setupLoginItem("VK", "14", bindInfo?.bindVK, findViewById(R.id.tv_vk), findViewById(R.id.tv_vk_bind))
        setupLoginItem("Play Game", "17", bindInfo?.bindPlay, findViewById(R.id.tv_play), findViewById(R.id.tv_play_bind))
        setupLoginItem("TapTap", "21", bindInfo?.bdTapTap, findViewById(R.id.tv_taptap), findViewById(R.id.tv_taptap_bind))
        setupLoginItem("TikTok", "27", bindInfo?.bdTiktok, findViewById(R.id.tv_tiktok), findViewById(R.id.tv_tiktok_bind))
        setupLoginItem("KaKao", "31", bindInfo?.bdKakao, findViewById(R.id.tv_kakao), findViewById(R.id.tv_kakao_bind))
        setupLoginItem("Telegram", "32", bindInfo?.bdTelegram, findViewById(R.id.tv_telegram), findViewById(R.id.tv_telegram_bind))
        setupLoginItem("Epic", "33", bindInfo?.bdEpic, findViewById(R.id.tv_epic), findViewById(R.id.tv_epic_bind))
        // Runs after all rows are set up, on every redraw.
        LoginBindRouter.checkBind(this)
    }

    /**
     * Sets the label, then the bind or unbind action, then the default click. A bound email row,
     * or any bound row under showBoundLabel, then replaces that action. A name longer than 15
     * characters is cut: a 20-character name shows its first 15 characters plus "...". A blank
     * name leaves the bare label.
     */
    private fun setupLoginItem(label: String, openType: String, info: ThirdInfo?, textView: TextView?, actionView: TextView?) {
        textView?.text = label
        if (info?.isBind == true) {
            val name = info.otherAccountName
            if (name.isNotBlank()) {
                var display = name
                if (name.length > 15) {
                    display = name.substring(0, 15) + "..."
                }
                textView?.text = "$label ( $display )"
            }
            actionView?.text = getString(R.string.hw_accountCenter_unbind)
        } else {
            actionView?.text = getString(R.string.hw_accountCenter_bind)
        }
        // The default action passes the row's openType and its bound state to LoginBindChecker; a
        // null info counts as unbound.
        actionView?.setOnClickListener { view -> onThirdPartyBindClick(this, info, openType, view) }

        if (info?.isBind == true) {
            // The check reads the bind entry's own bid rather than the openType argument.
            if (info.bid.toString() == "13") {
                actionView?.setText(R.string.hw_accountCenter_changePassword)
                actionView?.setOnClickListener { view -> onChangePasswordClick(this, view) }
                // With the "ChangeBindEmail" metadata flag, the action becomes change email and a
                // separate change-password row takes over the password action.
                if (MetaDataReader.getBoolean(this, "ChangeBindEmail")) {
                    actionView?.setText(R.string.qg_accountCenter_to_change)
                    actionView?.setOnClickListener { view -> onChangeEmailClick(this, view) }
                    findViewById<View>(R.id.ll_change_pwd)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_change_pwd)?.setOnClickListener { view -> onModifyPasswordClick(this, view) }
                }
            } else if (AppConfig.instance.showBoundLabel) {
                actionView?.setText(R.string.hw_accountCenter_bind_ed)
                actionView?.setOnClickListener(null)
            }
        }
    }

    /**
     * Runs once from onCreate, so later changes to session data do not update the side menu.
     */
    private fun setupSideMenu() {
        sideGameLayout?.let {
            OrderInfoStore.instance.bindCustomButton("user_center_custom_btn1", this, it, null)
        }
        // Redeem is shown only when initData exists and showDiscount is true.
        val showRedeem = SessionManager.initData?.showDiscount == true
        sideRedeemLayout?.visibility = if (showRedeem) View.VISIBLE else View.GONE
        sideRedeemLayout?.setOnClickListener { view -> onRedeemClick(this, view) }
        val initData = SessionManager.initData
        // The gift entry is only ever hidden here, never made visible; when the gift URL, initData
        // and initCZurl all pass, it keeps its layout visibility.
        if (TextUtils.isEmpty(GameSdk.giftUrl) || initData == null || initData.productConfig?.initCZurl != true) {
            sideGiftLayout?.visibility = View.GONE
        }
        // The user side entry is hidden on every start.
        sideUserLayout?.visibility = View.GONE
        sideGiftLayout?.setOnClickListener { view -> openGiftPage(this, view) }
        customServiceLayout?.visibility = if (SessionManager.initData.productConfig.useServiceCenter) View.VISIBLE else View.GONE
        customServiceLayout?.setOnClickListener { onCustomerServiceClick(it) }
    }

    /**
     * Customer service is left to the host app's callback; no screen is opened from here.
     */
    private fun launchCustomerService() {
        val callback = SdkCallbackHolder.getCustomerServiceCallback()
        callback.onCustomerServiceClicked()
    }

    /**
     * Uses the same path as the system back key, so the exit callback also fires.
     */
    private fun onBackClick(activity: UserCenterActivity, view: View) {
        activity.onBackPressed()
    }

    private fun onTrashClick(activity: UserCenterActivity, view: View) {
        GameSdk.instance.openTrashPage(activity)
    }

    private fun onRedeemClick(activity: UserCenterActivity, view: View) {
        Log.d("GSUserCenterAct", "redeem final url")
        val title = activity.getString(R.string.redeem_code)
        val url = activity.buildRedeemUrl()
        HWWebViewActivity.open(activity, title, url)
    }

    /**
     * Builds the redeem page URL: a JSON object with productCode and uid goes out Base64-encoded
     * as data, next to a sign computed from the same values.
     */
    private fun buildRedeemUrl(): String {
        Log.d("GSUserCenterAct", "start load RedeemCode.")
        val params = JSONObject()
        try {
            params.put("productCode", SessionManager.sessionKey)
            params.put("uid", SessionManager.userData?.uid)
        } catch (ignore: Exception) {
        }
        // The signature is the MD5 of the plain parameters followed by the salt
        val signSource = "productCode=" + SessionManager.sessionKey + "&uid=" + (SessionManager.userData?.uid ?: "null")
        // The sign source and the fixed salt are joined with "&" before hashing with
        // MetaDataReader.md5.
        val sign = MetaDataReader.md5(signSource + "&" + "YOUR_SIGN_SALT")
        // NO_WRAP keeps the Base64 text on one line; URL-encoding keeps its '+', '/' and '=' intact
        // in the query string.
        val data = Base64.encode(params.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP).toString(Charsets.UTF_8)
        // Result shape: baseUrl + "/secent/uorderCent?clientLang=…&data=…&sign=…"; the sign is a
        // hash digest, so it goes into the query without encoding.
        return GameServerClient.baseUrl + "/secent/uorderCent" + "?clientLang=" + MetaDataReader.clientLang + "&data=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + sign
    }

    /**
     * Without user data the tap does nothing. With switchAccountEnabled it opens
     * SwitchAccountActivity. Otherwise it shows a BindDialog over a hidden panel.
     */
    private fun onSwitchAccountClick(activity: UserCenterActivity, view: View) {
        if (SessionManager.userData == null) {
            return
        }
        if (AppConfig.instance.switchAccountEnabled) {
            SwitchAccountEventReporter.reportSwitchClick()
            SwitchAccountActivity.start(activity)
            return
        }
        val bindDialog = BindDialog(activity, true, BindDialogCallback(activity))
        // BindDialogCallback shows the panel again on both dismiss and confirm.
        activity.accountCenterLayout?.visibility = View.GONE
        bindDialog.show()
    }

    /**
     * Copies the current GameSdk.roleId, read at tap time, as plain text and confirms with a
     * toast.
     */
    private fun onCopyRoleIdClick(activity: UserCenterActivity, view: View) {
        Log.d("GSUserCenterAct", "copy btn")
        (activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Label", GameSdk.roleId))
        activity.showToast(activity.getString(R.string.hw_accountCenter_copy_success))
    }

    private fun onModifyPasswordClick(activity: UserCenterActivity, view: View) {
        activity.startActivity(Intent(activity, HWModifyPwActivity::class.java))
    }

    private fun onCzPtbClick(activity: UserCenterActivity, view: View) {
        // The values are put into the query as they are, with no URL encoding, and the page opens
        // with an empty title.
        val url = String.format("%s/secent/czPtb?productCode=%s&authToken=%s&clientLang=%s&channelCode=%s",
                GameServerClient.baseUrl,
                SessionManager.sessionKey,
                SessionManager.authToken,
                MetaDataReader.clientLang,
                SessionManager.clientId)
        HWWebViewActivity.open(activity, "", url)
    }

    /**
     * Only passes the bound state and openType; LoginBindChecker decides whether to bind or
     * unbind.
     */
    private fun onThirdPartyBindClick(activity: UserCenterActivity, info: ThirdInfo?, openType: String, view: View) {
        val isBound = info != null && info.isBind
        LoginBindChecker.handleBindResult(activity, isBound, openType)
    }

    private fun onChangePasswordClick(activity: UserCenterActivity, view: View) {
        activity.startActivity(Intent(activity, HWModifyPwActivity::class.java))
    }

    private fun onChangeEmailClick(activity: UserCenterActivity, view: View) {
        EmailBindChangeActivity.start(activity)
    }

    private fun onCustomerServiceClick(view: View) {
        launchCustomerService()
    }

    /**
     * Opens GameSdk.giftUrl with an empty title; setupSideMenu hides this entry when that URL is
     * empty.
     */
    private fun openGiftPage(activity: UserCenterActivity, view: View) {
        HWWebViewActivity.open(activity, "", GameSdk.giftUrl)
    }

    /**
     * The wallet line is only ever made visible here, never hidden again. Its text joins the
     * label, currency and amount with no separator, so a currency "USD" and amount 10 read label +
     * "USD10". The nickname is filled only while blank, so the first username shown stays put.
     */
    private fun updateWalletAndNickname() {
        val userCenterData = SessionManager.userCenterData
        if (userCenterData != null) {
            Log.d("GSUserCenterAct", "showWallet " + userCenterData.showWallet)
            if (userCenterData.showWallet) {
                walletBalanceText?.text = getString(R.string.hw_accountCenter_account_balance) + userCenterData.currency + userCenterData.amountBalance
                walletBalanceText?.visibility = View.VISIBLE
            }
        }
        if (nickNameText?.text.toString().isBlank()) {
            val userData = SessionManager.userData
            val username = userData?.username
            if (username != null) {
                nickNameText?.text = username
            }
        }
    }

    /**
     * Holds the activity so both dialog outcomes can show the panel again. Confirm also passes
     * GameSdk's last login result to notifyLoginSucceeded.
     */
    class BindDialogCallback(private val activity: UserCenterActivity) : BindDialog.BindDialogListener {
        override fun onDismiss() {
            activity.accountCenterLayout?.visibility = View.VISIBLE
        }

        override fun onConfirm() {
            activity.accountCenterLayout?.visibility = View.VISIBLE
            GameSdk.instance.notifyLoginSucceeded(GameSdk.instance.lastLoginResult)
        }
    }

    /**
     * Presenter messages are ignored by this screen.
     */
    override fun onMessage(message: String) {
    }
}
