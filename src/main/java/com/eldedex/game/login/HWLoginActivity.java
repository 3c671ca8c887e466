/*
 * Runs the login flow in one activity that swaps fragments into a single content container and
 * hands each user action to a LoginPresenter. The actions are password, guest, code and
 * third-party login, registration, code sending, password reset and invite activation. On create
 * it either shows only a loading view or starts login. Starting login uses a stored token for
 * auto-login when that is allowed, and otherwise shows the login fragment. Results come back
 * through the view callbacks, where success is routed to an invite step, a tip dialog or a
 * guest-bind check. The exits that finish report a state code to GameSdk: 1 when login completes
 * and 2 on cancel.
 */
package com.eldedex.game.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.game.sdk.user.BindEmailActivity;
import com.eldedex.game.GameSdk;
import com.eldedex.game.QuickGameManager;
import com.eldedex.game.R;
import com.eldedex.game.http.bean.InitData;
import com.eldedex.game.model.QGUserHolder;
import com.eldedex.game.mvp.MvpBaseActivity;
import com.eldedex.game.utils.log.QGLog;
import com.eldedex.game.login2.AccountActionView;
import com.eldedex.game.login2.AccountStore;
import com.eldedex.game.login2.EventBus;
import com.eldedex.game.login2.AppConfig;
import com.eldedex.game.login2.AutoDismissDialogFragment;
import com.sdk.core.AutoLoginDialog;
import com.eldedex.game.login2.BaseFragment;
import com.eldedex.game.login2.BaseLoginFragment;
import com.eldedex.game.login2.EmailLoginFragment;
import com.eldedex.game.login2.InviteCodeFragment;
import com.eldedex.game.login2.LocalToken;
import com.eldedex.game.login2.LoginBindRouter;
import com.eldedex.game.login2.ActionEvent;
import com.sdk.core.LoginNavigator;
import com.sdk.core.LoginPresenter;
import com.sdk.core.LoginSteps;
import com.sdk.core.LoginTipDialog;
import com.eldedex.game.login2.RegisterFragment;
import com.eldedex.game.login2.RegisterListener;
import com.eldedex.game.login2.ResetPasswordCallback;
import com.eldedex.game.login2.ResetPasswordFragment;
import com.eldedex.game.login2.ResultListener;
import com.eldedex.game.login2.SendCodeFragment;
import com.eldedex.game.login2.SessionManager;
import com.eldedex.game.login2.TipsFragment;
import com.eldedex.game.login2.ToastHelper;
import com.sdk.core.UrlOpener;

/**
 * 登录主界面
 */

public class HWLoginActivity extends MvpBaseActivity<LoginPresenter> implements LoginPresenter.LoginView, AutoLoginDialog.Callback, LoginNavigator, ResetPasswordCallback, AccountActionView, ResultListener, RegisterListener {

    /**
     * Shared across instances. When it is non-empty, every failed account login opens this
     * address; when it is empty, nothing is opened.
     */
    public static String failRedirectUrl = "";
    /**
     * Holds the auto-login dialog most recently shown, and is null if none was shown. Callers
     * check it and its dialog before dismissing it, and onLoginSuccess lets it finish the login.
     */
    private AutoLoginDialog autoLoginFragment;
    /**
     * Read from the "autologin" intent extra in onCreate, with true as the default. startLogin
     * combines it with the SDK config, so either one can turn auto-login off.
     */
    private boolean autoLoginEnabled = true;


    // Fragment标签
    private final String tagLogin = "TAG_Login";
    private final String tagBindOne = "TAG_Bind_ONE";
    private final String tagBindTwo = "TAG_Bind_TWO";
    private final String tagResetOne = "TAG_Reset_ONE";
    private final String tagResetTwo = "TAG_Reset_TWO";
    /**
     * The guest tips fragment is shown under this tag, and getGuestBindFragment looks it up by the
     * same tag so an existing instance and its listener are reused.
     */
    private final String tagGuest = "TAG_Guest";
    private final String tagInvite = "TAG_Invite";
    private final String tagRegister = "TAG_Register";


    /**
     * Posts to a Handler on the main looper, so the loading dismissal and any fragment transaction
     * run on the UI thread whichever thread calls this.
     */
    @Override
    public void postGuestBindCheck() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                checkGuestBindSuggest();
            }
        });
    }

    /**
     * Decides how a finished login ends. If any condition below fails, it falls through to
     * notifying the game with state 1 and finishing.
     */
    private void checkGuestBindSuggest() {
        Log.d("GSHWLoginActivity", "check show Guest Bind Suggest");
        SessionManager sessionManager = SessionManager.INSTANCE;
        // The CD-key check comes first, so a guest finishes at once when it is set, even if the
        // product config asks for the bind tips.
        if (sessionManager.isLoggedIn() && sessionManager.getUserData().isGuest() && InitData.Companion.getShowCDKeyLogin()) {
            notifyGameAndFinish();
        } else if (sessionManager.isLoggedIn() && sessionManager.getUserData().isGuest() && sessionManager.getInitData().getProductConfig().getGuestShowBind()) {
            // The auto-login dialog would sit above the tips fragment, so it is closed first.
            // Allowing state loss avoids an exception if the state is already saved.
            if (autoLoginFragment != null
                    && autoLoginFragment.getDialog() != null && autoLoginFragment.getDialog().isShowing()) {
                autoLoginFragment.dismissAllowingStateLoss();
            }
            final TipsFragment tipsFragment = getGuestBindFragment();
            // Even when binding is suggested, TipsFragment.shouldShowTips can skip the tips; the
            // login then completes as usual.
            if (TipsFragment.shouldShowTips(this)) {
                Log.d("GSHWLoginActivity", "go to binding fragment");
                showFragment(tipsFragment, tagGuest);
            } else {
                notifyGameAndFinish();
            }
        } else {
            notifyGameAndFinish();
        }
    }

    /**
     * Cancelling pops one back-stack entry only if more than one exists, finishes, then reports
     * state code 2. finish() only schedules destruction, so the notification after it still runs.
     */
    @Override
    public void onLoginCancel() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        finish();
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(2);
        GameSdk.getInstance().loginFinishNotifyGame(holder);
    }

    @Override
    public void showResetPassword() {
        showFragment(getResetOneFragment(), tagResetOne);
    }

    @Override
    public void showRegister() {
        showFragment(getRegisterFragment(), tagRegister);
    }

    /**
     * showFragment adds every screen to the back stack, so popping returns to the screen shown
     * before the current one.
     */
    @Override
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Called when the auto-login dialog is confirmed. The presenter's result comes back through
     * this activity's view callbacks.
     */
    @Override
    public void onAutoLogin(String token) {
        presenter.loginWithToken(token);
    }

    @Override
    public void quickLogin() {
        // The loading view goes up before the request so it covers the wait. The success and
        // failure callbacks dismiss it.
        showLoading("");
        presenter.quickLogin();
    }

    @Override
    public void onLoginComplete() {
        onLoginSuccess();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    /**
     * Does nothing once the activity is finishing or destroyed, because no loading view or request
     * should start then. Only the token is sent.
     */
    private void autoLoginWithToken(String account, String token) {
        if (isFinishing() || isDestroyed()) return;
        showLoading("");
        presenter.loginWithToken(token);
    }

    /**
     * Shown only while the activity is alive. The dialog is kept in autoLoginFragment so later
     * steps can finish or dismiss it.
     */
    private void showAutoLoginDialog(String account, String token) {
        if (isFinishing() || isDestroyed()) return;
        QGLog.d("GSHWLoginActivity", "showAutoLogin " + account);
        autoLoginFragment = AutoLoginDialog.newInstance(account, token, this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        autoLoginFragment.show(ft, "");
    }

    private void setLoginBackground() {
        // Looks up the drawable by name at runtime, so a "sdk_login_bg" resource in the app
        // replaces the background. An id of 0 means there is no such resource, and the layout's
        // own background stays.
        int id = getResources().getIdentifier("sdk_login_bg", "drawable", getPackageName());
        if (id != 0) {
            findViewById(R.id.ll_bg).setBackgroundResource(id);
        }
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * State code 1 tells the game that login completed. The cancel path sends 2 instead.
     */
    public void notifyGameAndFinish() {
        Log.d("GSHWLoginActivity", "notify game");
        QGUserHolder user = new QGUserHolder();
        user.setStateCode(1);
        GameSdk.getInstance().loginFinishNotifyGame(user);
        finish();
    }

    /**
     * Reuses the fragment found under its tag, or makes a new one. The pending first-start flag is
     * set each time, on a new or a reused instance.
     */
    public BaseFragment getRegisterFragment() {
        RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(tagRegister);
        if (fragment == null) {
            fragment = RegisterFragment.Companion.newInstance();
        }
        fragment.setFirstStartPending(true);
        return fragment;
    }

    public BaseFragment getResetOneFragment() {
        SendCodeFragment fragment = (SendCodeFragment) getSupportFragmentManager().findFragmentByTag(tagResetOne);
        if (fragment == null) {
            fragment = new SendCodeFragment();
        }
        return fragment;
    }

    /**
     * The presenter is set only on a newly made fragment; a reused one keeps the presenter it was
     * given before.
     */
    public BaseFragment getLoginFragment() {
        BaseLoginFragment fragment = (BaseLoginFragment) getSupportFragmentManager().findFragmentByTag(tagLogin);
        if (fragment == null) {
            fragment = LoginBindRouter.INSTANCE.newLoginFragment();
            fragment.setPresenter(this);
        }
        return fragment;
    }

    /**
     * The listener is attached only when the fragment is created, so a reused instance keeps its
     * first listener. hideIgnoreBox is set to true whenever forceBind is on and is never reset
     * here.
     */
    public TipsFragment getGuestBindFragment() {
        TipsFragment fragment = (TipsFragment) getSupportFragmentManager().findFragmentByTag(tagGuest);
        if (fragment == null) {
            fragment = TipsFragment.newInstance();
            fragment.setListener(new TipsFragment.TipsListener() {
                @Override
                public void onContinue() {
                    notifyGameAndFinish();
                }

                // Reports completion with state 1 first, then opens the user center from this
                // activity before finishing.
                @Override
                public void onRegister() {
                    QGUserHolder user = new QGUserHolder();
                    user.setStateCode(1);
                    GameSdk.getInstance().loginFinishNotifyGame(user);
                    QuickGameManager.getInstance().enterUserCenter(HWLoginActivity.this);
                    finish();
                }

                // When email login is shown and binding is not forced, it opens the email-bind
                // screen and neither notifies the game nor finishes. Otherwise it acts like
                // onRegister.
                @Override
                public void onRegisterTomato() {
                    if (InitData.Companion.getShowEmailLogin() && !AppConfig.getInstance().forceBind) {
                        BindEmailActivity.start(HWLoginActivity.this);
                    } else {
                        QGUserHolder user = new QGUserHolder();
                        user.setStateCode(1);
                        GameSdk.getInstance().loginFinishNotifyGame(user);
                        QuickGameManager.getInstance().enterUserCenter(HWLoginActivity.this);
                        finish();
                    }

                }
            });
        }
        if (AppConfig.getInstance().forceBind) {
            fragment.hideIgnoreBox = true;
        }
        return fragment;
    }

    public BaseFragment getInviteFragment() {
        InviteCodeFragment fragment = (InviteCodeFragment) getSupportFragmentManager().findFragmentByTag(tagInvite);
        if (fragment == null) {
            fragment = new InviteCodeFragment();
        }
        return fragment;
    }

    /**
     * Also stores the fragment in resetTwoFragment, the field that the dismiss listener in
     * onSendCodeSuccess fills in and shows.
     */
    public ResetPasswordFragment getResetTwoFragment() {
        resetTwoFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag(tagResetTwo);
        if (resetTwoFragment == null) {
            resetTwoFragment = new ResetPasswordFragment();
        }
        return resetTwoFragment;
    }

    private ResetPasswordFragment resetTwoFragment;

    /**
     * Passes the result on to whichever fragment is in the content container, so activities
     * started by fragments report back to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginSteps.activityCreated runs before the layout is set.
        LoginSteps.activityCreated();
        setContentView(R.layout.qg_activity_main);
        setLoginBackground();
        autoLoginEnabled = getIntent().getBooleanExtra("autologin", true);
        String action = getIntent().getStringExtra("action");
        // An action of "loading" shows only the loading view and does not start login. A missing
        // or different action starts login at once.
        if (!TextUtils.isEmpty(action) && action.equals("loading")) {
            Log.d("GSHWLoginActivity", "loading view ");
            showLoading("");
        } else {
            Log.d("GSHWLoginActivity", "start Login");
            startLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the auto-login dialog and the loading view when the activity leaves the foreground.
     * Allowing state loss avoids an exception once the state is saved.
     */
    @Override
    protected void onStop() {
        if (autoLoginFragment != null
                && autoLoginFragment.getDialog() != null && autoLoginFragment.getDialog().isShowing()) {
            autoLoginFragment.dismissAllowingStateLoss();
        }
        dismissLoading();
        super.onStop();
    }

    @Override
    public void showToast(String str) {
        ToastHelper.INSTANCE.showToast(this, str);
    }

    @Override
    public void login(String account, String password) {
        showLoading(getString(R.string.hw_msg_login));
        presenter.login(account, password);
    }

    @Override
    public void activate(String inviteCode) {
        presenter.activate(inviteCode);
    }

    /**
     * 账号登录成功
     */
    @Override
    public void onAccountLoginSuccess() {
        Log.d("GSHWLoginActivity", "account login success");
        onLoginSuccess();
    }

    /**
     * 登录失败，显示错误信息
     *
     * @param error 错误信息
     */
    @Override
    public void onAccountLoginFailed(final String error) {
        // The loading view is hidden with a delay and the error is shown as a toast. The
        // "action.login_failed" event lets listening screens react, and a non-empty
        // failRedirectUrl is then opened.
        dismissLoadingDelayed();
        Log.w("GSHWLoginActivity", "account login fail " + error);
        ToastHelper.INSTANCE.showToast(this, error);
        EventBus.getInstance().post(new ActionEvent("action.login_failed"));
        if (!TextUtils.isEmpty(HWLoginActivity.failRedirectUrl)) {
            UrlOpener.INSTANCE.open(HWLoginActivity.this, failRedirectUrl);
        }
    }

    @Override
    public void onAutoLoginFailed(String tip) {
        // Falls back to manual login: showLoginError closes the auto-login dialog and shows the
        // login fragment with the error.
        dismissLoading();
        showLoginError(tip);
    }

    @Override
    public void resetPassword(final String account, String pass, String verified) {
        showLoading(getString(R.string.hw_msg_committing));
        presenter.resetPassword(account, pass, verified);
    }

    /**
     * 切换登录界面，10 为邮箱登录
     *
     * @param code 登录方式
     */
    @Override
    public void switchLoginMode(final int code) {
        // Code 10 picks the email login fragment, and any other code picks the router's account
        // login fragment. Both are shown under the login tag with this activity as presenter.
        if (code == 10) {
            BaseLoginFragment fragment = new EmailLoginFragment();
            fragment.setPresenter(this);
            showFragment(fragment, tagLogin);
        } else {
            BaseLoginFragment fragment = LoginBindRouter.INSTANCE.newAccountLoginFragment();
            fragment.setPresenter(this);
            showFragment(fragment, tagLogin);
        }
    }

    @Override
    public void onClose() {

    }

    /**
     * 发送验证码失败，显示错误信息
     */
    @Override
    public void onSendCodeFailed(final String account, int type, String error) {
        dismissLoadingDelayed();
        // The event carries the error text, so listening screens get the message as well as the
        // toast.
        EventBus.getInstance().post(new ActionEvent("send_code.failed", error));
        ToastHelper.INSTANCE.showToast(this, error);
    }

    /**
     * 验证码发送成功
     *
     * @param account 账号名称
     * @param type    验证码类别
     */
    @Override
    public void onSendCodeSuccess(final String account, int type) {
        // Every code type posts "send_code.success", but only type 4 changes the screen. Other
        // types just hide the loading view.
        dismissLoadingDelayed();
        EventBus.getInstance().post(new ActionEvent("send_code.success"));
        switch (type) {
            case 4:
                try {
                    Fragment current = getCurrentFragment();
                    // If the password-reset step is already showing, this was a resend, so only
                    // the success dialog appears. Otherwise the reset step opens for the account
                    // once the dialog is dismissed.
                    if (current instanceof ResetPasswordFragment) {
                        AutoDismissDialogFragment.create().show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful));
                    } else {
                        dismissLoading();
                        AutoDismissDialogFragment fragment = AutoDismissDialogFragment.create();
                        fragment.setDismissListener(new AutoDismissDialogFragment.DismissListener() {
                            @Override
                            public void onDismissed() {
                                resetTwoFragment = getResetTwoFragment();
                                resetTwoFragment.setAccount(account);
                                showFragment(resetTwoFragment, tagResetTwo);
                            }
                        });
                        fragment.show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.INSTANCE.showToast(this, e.getMessage());
                }
                break;
        }
    }

    @Override
    public void register(final String account, String pass, String code, String guestName) {
        showLoading(getString(R.string.hw_msg_auto_reg));
        presenter.register(account, pass, code, guestName);
    }

    @Override
    public void loginWithCode(String username, String email, String pass, String code, String verifyCode) {
        showLoading(getString(R.string.hw_msg_login));
        // The presenter takes the verify code first, so the arguments are reordered here.
        presenter.loginWithCode(verifyCode, username, email, pass, code);
    }

    /**
     * Closes any open auto-login dialog before replacing the content with the login fragment, then
     * shows the error as a toast.
     */
    private void showLoginError(String error) {
        if (autoLoginFragment != null
                && autoLoginFragment.getDialog() != null && autoLoginFragment.getDialog().isShowing()) {
            autoLoginFragment.dismissAllowingStateLoss();
        }

        showFragment(getLoginFragment(), tagLogin);
        ToastHelper.INSTANCE.showToast(this, error);
    }

    private void onLoginSuccess() {
        Log.d("GSHWLoginActivity", "request login success");
        dismissLoadingDelayed();
        SessionManager session = SessionManager.INSTANCE;
        // When activation is needed, the invite step is shown and the flag is cleared.
        // onInviteCodeBack calls this method again, and the cleared flag sends it to the type
        // routing instead of back to the invite step.
        if (session.getUserData() != null && session.getUserData().getNeedActive()) {
            showFragment(getInviteFragment(), tagInvite);
            session.getUserData().setNeedActive(false);
        } else {
            // The stored login type picks the route. 11, 16 and 17 let an open auto-login dialog
            // finish, and 14 goes straight to the guest check. Any other value shows a tip dialog,
            // and dismissing it notifies the game and finishes.
            int type = AccountStore.getInstance().getLocalToken().getLoginType();
            // The name shown in the tip dialog is empty without user data and is the guest label
            // for a guest, so a guest sees the label rather than the username.
            String user = session.getUserData() == null ? "" : session.getUserData().getUsername();
            if (session.getUserData() != null && session.getUserData().isGuest()) {
                user = getString(R.string.hw_guest_username);
            }
            switch (type) {
                case 11:
                case 16:
                case 17:
                    // If the auto-login dialog was shown, its finishLogin completes the flow.
                    // Without it, the guest-bind check runs instead.
                    if (autoLoginFragment != null) {
                        autoLoginFragment.finishLogin();
                        break;
                    } else {
                        checkGuestBindSuggest();
                    }
                    break;
                case 14:
                    checkGuestBindSuggest();
                    break;
                default:
                    // The loading view is hidden before the tip dialog appears. Dismissing the
                    // dialog is the only way this branch notifies the game and finishes.
                    dismissLoading();
                    LoginTipDialog tipDialog = LoginTipDialog.newInstance(type, user);
                    tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            notifyGameAndFinish();
                        }
                    });
                    tipDialog.show(getSupportFragmentManager(), user);
                    break;
            }
        }
    }

    @Override
    public void sendCode(String account, int type) {
        showLoading(getString(R.string.hw_msg_email_code));
        presenter.sendCode(account, type);
    }

    @Override
    public void showLogin() {
        showFragment(getLoginFragment(), tagLogin);
    }

    /**
     * 显示所选择的界面
     */
    public void showFragment(Fragment fragment, String tag) {
        // Each call replaces the container's content and adds one back-stack entry, so opening
        // login and then reset gives a count of 2. onLoginCancel relies on that count.
        Log.d("GSHWLoginActivity", fragment.getClass().getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 设置打开动画
        transaction.replace(R.id.qg_main_content, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        // Commit allows state loss so a call after state is saved does not throw. Any other
        // failure is logged, and the fragment is not shown.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("GSHWLoginActivity", "commit fragment ex " + e.getMessage());
        }
    }

    /**
     * 显示自动登录界面，如非自动登录，显示默认界面
     */
    private void startLogin() {
        // Auto-login needs both the SDK config not to disable it and the intent extra to allow it.
        // For example, noAutoLogin false with the extra true allows it.
        boolean autoLogin = !GameSdk.getInstance().getConfig().noAutoLogin() && autoLoginEnabled;
        QGLog.d("GSHWLoginActivity", "autoLogin " + autoLogin + " / " + autoLoginEnabled);
        LoginSteps.loginStarted();
        String account = null;
        String token = null;

        if (autoLogin) {
            LocalToken localToken = AccountStore.getInstance().getLocalToken();
            if (localToken != null) {
                account = localToken.firstAccount();
                token = localToken.getTokenText();
                QGLog.d("GSHWLoginActivity", "loginInfo " + TextUtils.isEmpty(account) + " / " + TextUtils.isEmpty(token));
            }
        }
        // Auto-login needs both a non-empty account and a non-empty token. directAutoLogin then
        // logs in at once; otherwise a dialog asks first. The return keeps the login fragment from
        // being shown as well.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            if (AppConfig.getInstance().directAutoLogin) {
                autoLoginWithToken(account, token);
            } else {
                showAutoLoginDialog(account, token);
            }
            return;
        }
        QGLog.d("GSHWLoginActivity", "showLoginView ");
        // Reached when auto-login is off or no stored account and token exist, so the login
        // fragment is shown and the step recorded.
        LoginSteps.loginViewShown();
        showFragment(getLoginFragment(), tagLogin);
    }

    // AccountActionView, ResetPasswordCallback and ResultListener: each maps to the method above that
    // does that job.
    @Override
    public void getPresenter() {
    }

    @Override
    public void onEmailLogin(String account, String password) {
        login(account, password);
    }

    @Override
    public void onGuestLogin() {
        quickLogin();
    }

    @Override
    public void onForgotPassword() {
        showResetPassword();
    }

    @Override
    public void setStatus(int status) {
        // The status is used as a login mode code, so 10 opens email login and any other value
        // opens account login.
        switchLoginMode(status);
    }

    @Override
    public void onLoginBack() {
        onLoginCancel();
    }

    @Override
    public void onThirdLoginCancel() {
        // onClose is empty, so cancelling third-party login leaves the current screen as it is.
        onClose();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void onRegister() {
        showRegister();
    }

    @Override
    public void onSubmitData(String uid, String userName, String accessToken, String appToken, String openType) {
        showLoading(getString(R.string.hw_msg_login));
        // The presenter takes the open type first, so the arguments are reordered. The loading
        // view covers the request.
        presenter.thirdLogin(openType, uid, userName, accessToken, appToken);
    }

    @Override
    public void onSubmit(String email, int type) {
        sendCode(email, type);
    }

    @Override
    public void onResendCode(String email, int type) {
        sendCode(email, type);
    }

    @Override
    public void onSubmit(String account, String password, String code) {
        resetPassword(account, password, code);
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void sendVerifyCode(String email, int type) {
        sendCode(email, type);
    }

    @Override
    public void onSubmitInviteCode(String code) {
        activate(code);
    }

    @Override
    public void onInviteCodeBack() {
        // Going back from the invite step re-enters success routing. needActive was already
        // cleared, so the login proceeds to the type routing.
        onLoginSuccess();
    }

    /**
     * LoginSteps.activityStarting runs before the activity launches. onCreate reads the
     * "autologin" extra, so passing false shows the login fragment even when a token is stored.
     */
    public static void start(Activity context, boolean autoLogin) {
        Intent intent = new Intent(context, HWLoginActivity.class);
        intent.putExtra("autologin", autoLogin);
        LoginSteps.activityStarting();
        context.startActivity(intent);
    }
}
