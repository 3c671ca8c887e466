/*
 * Runs the account-switch flow while a session is active. On create it shows a login fragment in
 * the main container. Fragments call back into this activity for email, guest or third-party
 * login, for sending reset codes and for committing password resets; each request shows a loading
 * indicator and goes to SwitchAccountPresenter. The presenter's view callbacks dismiss loading,
 * post ActionEvents on EventBus and show toasts. A successful login runs through handleLoginRole
 * to enterGame, which either rejects the account or completes the switch and notifies the switch
 * listener, while onLoginBack reports a cancel and finishes.
 */
package com.eldedex.game.switchaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldedex.game.R;
import com.eldedex.game.mvp.MvpBaseActivity;
import com.eldedex.game.login2.AccountActionView;
import com.eldedex.game.login2.AccountStore;
import com.eldedex.game.login2.EventBus;
import com.eldedex.game.login2.AutoDismissDialogFragment;
import com.eldedex.game.login2.BaseFragment;
import com.eldedex.game.login2.BaseLoginFragment;
import com.eldedex.game.login2.LoginBindRouter;
import com.eldedex.game.login2.ActionEvent;
import com.eldedex.game.login2.LoginSwitchFragment;
import com.eldedex.game.login2.ResetPasswordCallback;
import com.eldedex.game.login2.ResetPasswordFragment;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.SendCodeFragment;
import com.eldedex.game.login2.SessionManager;
import com.eldedex.game.login2.SwitchAccountEventReporter;
import com.gamesdk.core.SwitchAccountPresenter;
import com.eldedex.game.login2.ToastHelper;

public class SwitchAccountActivity extends MvpBaseActivity<SwitchAccountPresenter> implements SwitchAccountPresenter.SwitchAccountView, ResetPasswordCallback, AccountActionView {
    /**
     * Tags used both when committing and when looking fragments up, so the getters return an
     * instance already in the fragment manager rather than a new one.
     */
    private final String loginTag = "TAG_Login";
    private final String resetOneTag = "TAG_Reset_ONE";
    private final String resetTwoTag = "TAG_Reset_TWO";
    /**
     * Cached reset-password step; set by getResetTwoFragment and again in the send-code dismiss
     * listener, so the account can be set on it before it is shown.
     */
    private ResetPasswordFragment resetTwoFragment;


    @Override
    public void onThirdLoginCancel() {

    }

    @Override
    public void onLoginBack() {
        // showFragment puts every fragment on the back stack, including the first login one, so a
        // count of 1 means only that screen is there and nothing is popped; the activity finishes
        // either way.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        SwitchAccountEventReporter.INSTANCE.reportSwitchCancel();
        SdkCallbackHolder callbackHolder = SdkCallbackHolder.INSTANCE;
        // The listener in SdkCallbackHolder may be absent, so the cancel is only delivered when
        // one is registered.
        if (callbackHolder.getSwitchAccountListener() != null) callbackHolder.getSwitchAccountListener().onSwitchCancelled();
        finish();
    }

    @Override
    public void getPresenter() {

    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private void setLoginBackground() {
        // getIdentifier returns 0 when no drawable of that name is packaged, and then the layout
        // keeps its own background.
        int resId = getResources().getIdentifier("sdk_login_bg", "drawable", getPackageName());
        if (resId != 0) {
            findViewById(R.id.ll_bg).setBackgroundResource(resId);
        }
    }

    private void handleLoginRole() {
        Log.d("GSSwitchAccountAct", "loginRole");
        dismissLoadingDelayed();
        // The login type of the locally stored token only decides whether dismissLoading is also
        // called: types 11, 14, 16 and 17 skip it, every other type calls it, and each path ends
        // in enterGame.
        switch (AccountStore.getInstance().getLocalToken().getLoginType()) {
            case 11:
            case 14:
            case 16:
            case 17:
                enterGame();
                return;
            default:
                dismissLoading();
                enterGame();
        }
    }

    public void enterGame() {
        Log.d("GSSwitchAccountAct", "enterGame");
        String newUid = presenter.getNewUid();
        SessionManager sessionManager = SessionManager.INSTANCE;
        // Equal uids mean the chosen account is the one already logged in, so the switch is
        // reported as failed and the current session is left untouched.
        if (newUid.equals(sessionManager.getUserData().getUid())) {
            Log.d("GSSwitchAccountAct", "The new user is the current user");
            showToast(R.string.hw_user_has_logged);
            EventBus.getInstance().post(new ActionEvent("action.login_failed"));
            presenter.handleSwitchFailure(null);
            SwitchAccountEventReporter.INSTANCE.reportSwitchLoginFailed("The user has logged in");
            return;
        }
        // The old session is logged out and the stored account cleared before completeSwitch, and
        // the user data passed to the listener is read from the session manager only after
        // completeSwitch has run.
        sessionManager.logout();
        AccountStore.getInstance().clear();
        presenter.completeSwitch();
        SwitchAccountEventReporter.INSTANCE.reportSwitchSuccess();
        SdkCallbackHolder callbackHolder = SdkCallbackHolder.INSTANCE;
        if (callbackHolder.getSwitchAccountListener() != null) callbackHolder.getSwitchAccountListener().onSwitchSuccess(sessionManager.toQGUserData());
        finish();
    }

    @Override
    public SwitchAccountPresenter createPresenter() {
        return new SwitchAccountPresenter(this);
    }

    public BaseFragment getResetOneFragment() {
        // A SendCodeFragment still registered under resetOneTag is reused, otherwise a new one is
        // made; the cast relies on only that type being committed under this tag.
        SendCodeFragment fragment = (SendCodeFragment) getSupportFragmentManager().findFragmentByTag(resetOneTag);
        return fragment == null ? new SendCodeFragment() : fragment;
    }

    public ResetPasswordFragment getResetTwoFragment() {
        // Assigns the field as a side effect, so the field always holds the instance that was
        // returned last.
        if ((resetTwoFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag(resetTwoTag)) == null) {
            resetTwoFragment = new ResetPasswordFragment();
        }
        return resetTwoFragment;
    }

    @Override
    public void onBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoginSuccess() {
        Log.d("GSSwitchAccountAct", "account login success");
        handleLoginRole();
    }

    public BaseFragment getLoginFragment() {
        BaseLoginFragment fragment = (BaseLoginFragment) getSupportFragmentManager().findFragmentByTag(loginTag);
        // Only a newly created fragment gets this activity as presenter; one found by tag is
        // returned as it is.
        if (fragment == null) {
            fragment = new LoginSwitchFragment();
            fragment.setPresenter(this);
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever fragment is in the main container, so a fragment that started
        // another activity receives its result here.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGuestLogin() {
        showLoading("");
        presenter.quickLogin();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qg_activity_main);
        SessionManager sessionManager = SessionManager.INSTANCE;
        // Without a session the layout is set but no fragment is shown, so the container stays
        // empty.
        if (!sessionManager.isLoggedIn()) {
            Log.w("GSSwitchAccountAct", "now is not logged in");
            return;
        }
        setLoginBackground();
        showFragment(getLoginFragment(), loginTag);
    }

    @Override
    protected void onStop() {
        // Clears the loading indicator whenever the activity leaves the foreground, so it is not
        // left showing after a request that never called back.
        dismissLoading();
        super.onStop();
    }

    @Override
    public void showError(String message) {
        ToastHelper.INSTANCE.showToast(this, message);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SwitchAccountActivity.class));
    }

    public void sendCode(String email, int type) {
        showLoading(getString(R.string.hw_msg_email_code));
        presenter.sendCode(email, type);
    }

    @Override
    public void onLoginFailed(String error) {
        dismissLoadingDelayed();
        Log.w("GSSwitchAccountAct", "account login fail " + error);
        ToastHelper.INSTANCE.showToast(this, error);
        EventBus.getInstance().post(new ActionEvent("action.login_failed"));
    }

    public void showFragment(Fragment fragment, String tag) {
        Log.d("GSSwitchAccountAct", fragment.getClass().getName());
        // Replaces whatever is in the container and adds the transaction to the back stack, so
        // onBack and onLoginBack can pop back to the earlier screen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.qg_main_content, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        try {
            // commitAllowingStateLoss lets a presenter callback arriving after the state was saved
            // still switch screens, at the cost of the change being lost on restore; any other
            // exception is logged and the fragment is not shown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("GSSwitchAccountAct", "commit fragment ex " + e.getMessage());
        }
    }

    @Override
    public void onSendCodeFailed(String account, int type, String error) {
        dismissLoadingDelayed();
        EventBus.getInstance().post(new ActionEvent("send_code.failed", error));
        ToastHelper.INSTANCE.showToast(this, error);
    }

    @Override
    public void onSendCodeSuccess(final String account, int type) {
        dismissLoadingDelayed();
        EventBus.getInstance().post(new ActionEvent("send_code.success"));
        // Type 2 skips this switch and shows the plain success dialog below; type 4 shows a dialog
        // and then moves on to the reset step; any other type ends after the event has been
        // posted.
        if (type != 2) {
            switch (type) {
                case 4:
                    try {
                        // When the reset step is already showing, as after a resend, only the
                        // dialog appears and no further step is pushed.
                        if (getCurrentFragment() instanceof ResetPasswordFragment) {
                            AutoDismissDialogFragment.create().show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful));
                            return;
                        }
                        dismissLoading();
                        AutoDismissDialogFragment autoDismissDialogFragment = AutoDismissDialogFragment.create();
                        autoDismissDialogFragment.setDismissListener(new AutoDismissDialogFragment.DismissListener() {
                            @Override
                            public void onDismissed() {
                                // Runs once the dialog has been dismissed; the account that
                                // received the code is handed to the reset step before it is shown
                                // under resetTwoTag.
                                resetTwoFragment = getResetTwoFragment();
                                resetTwoFragment.setAccount(account);
                                showFragment(resetTwoFragment, resetTwoTag);
                            }
                        });
                        autoDismissDialogFragment.show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.INSTANCE.showToast(this, e.getMessage());
                        return;
                    }
                default:
                    return;
            }
        }
        try {
            dismissLoading();
            AutoDismissDialogFragment autoDismissDialogFragment = AutoDismissDialogFragment.create();
            // The listener does nothing, so after a type 2 code the current screen stays.
            autoDismissDialogFragment.setDismissListener(new AutoDismissDialogFragment.DismissListener() {
                @Override
                public void onDismissed() {
                }
            });
            autoDismissDialogFragment.show(getSupportFragmentManager(), getString(R.string.hw_msg_send_code_successful));
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.INSTANCE.showToast(this, e.getMessage());
        }
    }

    public void onCommit(String account, String password, String code) {
        showLoading(getString(R.string.hw_msg_committing));
        presenter.resetPassword(account, password, code);
    }

    @Override
    public void setStatus(int status) {
        // The status value is not used; each call replaces the screen with a fresh login fragment
        // from LoginBindRouter, registered under loginTag.
        BaseLoginFragment fragment = LoginBindRouter.INSTANCE.newLoginFragment();
        fragment.setPresenter(this);
        showFragment(fragment, loginTag);
    }

    @Override
    public void onSubmitData(String uid, String userName, String accessToken, String appToken, String openType) {
        showLoading(getString(R.string.hw_msg_login));
        // The presenter takes openType first, unlike the order in which this callback receives the
        // values.
        presenter.thirdLogin(openType, uid, userName, accessToken, appToken);
    }

    @Override
    public void onForgotPassword() {
        showFragment(getResetOneFragment(), resetOneTag);
    }

    @Override
    public void onEmailLogin(String account, String password) {
        showLoading(getString(R.string.hw_msg_login));
        presenter.loginWithAccount(account, password);
    }

    // ResetPasswordCallback, mapped as on HWLoginActivity.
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
        onCommit(account, password, code);
    }

}
