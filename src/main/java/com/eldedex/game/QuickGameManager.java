/*
 * Passes the game's calls on to shared singletons. The callbacks it receives go into
 * SdkCallbackHolder, where the init, login, payment and bind flows read them. The session that
 * getUser, the events and logout use lives in SessionManager. The game must call init first,
 * because GameSdk.init sets the context, product code and server URL that later requests rely on.
 * The lifecycle hooks keep GameSdk's current activity and the heartbeat in step with the game's
 * foreground activity, and onActivityResult hands bind and saved-game results back.
 */
package com.eldedex.game;

import android.app.Activity;
import android.content.Intent;

import com.eldedex.game.bean.QGOrderInfo;
import com.eldedex.game.bean.QGRoleInfo;
import com.eldedex.game.bean.QGUserBindInfo;
import com.eldedex.game.bean.QGUserData;
import com.eldedex.game.firebase.HWFirebaseManager;
import com.eldedex.game.login2.PaymentFlow;
import com.eldedex.game.http.SDKHttpUtils;
import com.eldedex.game.http.bean.UserData;
import com.eldedex.game.login.HWLoginActivity;
import com.eldedex.game.login2.AccountStore;
import com.eldedex.game.login2.ActionMenu;
import com.eldedex.game.login2.ApiCallback;
import com.eldedex.game.login2.ApiError;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.LoginBindChecker;
import com.eldedex.game.login2.LoginManager;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.SessionManager;
import com.eldedex.game.model.QGUserHolder;
import com.eldedex.game.utils.log.QGLog;
import com.gamesdk.core.AppsFlyerHelper;
import com.gamesdk.core.DataTowerManager;
import com.google.android.gms.games.SnapshotsClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry to the SDK: init, login, role reports, payment, user center and events.
 */
public class QuickGameManager implements LoginManager {
    private static final String TAG = "QuickGameManager";
    /**
     * A single eager instance; GameSdk's logout and account-bind code reach the same one through
     * getInstance.
     */
    private static final QuickGameManager INSTANCE = new QuickGameManager();

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        // The callback is stored before GameSdk.init runs, because init's server answer reports
        // success or failure through the holder's SDK callback.
        SdkCallbackHolder.INSTANCE.setSdkCallback(callback);
        GameSdk.getInstance().init(activity, productCode);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // GameSdk keeps this as its current activity, and loginFinishNotifyGame opens the refund
        // re-pay screen on it, so each activity the game shows should forward onResume.
        GameSdk.getInstance().setCurrentActivity(activity);
        // Paired with pause in onPause, so the heartbeat follows the game's foreground state.
        HeartBeatHelper.INSTANCE.resume();
    }

    public void onPause(Activity activity) {
        HeartBeatHelper.INSTANCE.pause();
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * A bind the game started (bindUser, the float menu) came back done: the game hears the
     * account's binds. The saved-games selector (9009) answers with the save picked or a request
     * for a new one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The 507 branch does not return, so execution goes on to the 9009 check, which then
        // returns because the code differs. The uid is null when the session holds no user data,
        // and the second argument is the session's account flag.
        if (requestCode == 507 && resultCode == Activity.RESULT_OK) {
            UserData user = SessionManager.INSTANCE.getUserData();
            SdkCallbackHolder.INSTANCE.getUserBindCallback().onBindInfoChanged(user == null ? null : user.getUid(),
                    SessionManager.INSTANCE.isAccountFlagged(), SessionManager.INSTANCE.toBindInfo());
        }
        // A null intent or any other request code ends here. A save's metadata wins over the
        // new-save request when both extras are present, and with neither extra nothing is called.
        if (requestCode != 9009 || data == null) return;
        if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
            SnapshotsManager.savedGameUIListener.onLoadSnapshot(data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA));
        } else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
            SnapshotsManager.savedGameUIListener.onCreateNew();
        }
    }

    public HWFirebaseManager getFirebaseManager(Activity activity) {
        return HWFirebaseManager.getInstance(activity);
    }

    /** Login that lets a saved token log in again; the consent screen first if not agreed yet. */
    public void freeLogin(Activity activity) {
        // showAgreementIfNeeded returns true after starting the consent screen, so no login opens
        // here. The true argument lets a saved token log in again.
        if (GameSdk.getInstance().showAgreementIfNeeded(activity)) return;
        HWLoginActivity.start(activity, true);
    }

    /** Login that shows the login screen. */
    public void login(Activity activity) {
        if (GameSdk.getInstance().showAgreementIfNeeded(activity)) return;
        HWLoginActivity.start(activity, false);
    }

    /**
     * On the main thread: the game hears onLogout while the session still holds (its last role
     * report goes out with it), then the session ends on the server and here and the saved token
     * is forgotten. The SDK's requests go out one after the other, so the report comes first.
     */
    public void logout(Activity activity) {
        // Everything runs as one block on the UI thread, so the game's onLogout, the server call
        // and the local clearing keep this order even when logout is called from another thread.
        activity.runOnUiThread(() -> {
            HeartBeatHelper.INSTANCE.stop();
            ActionMenu.detach();
            SdkCallbackHolder.INSTANCE.getSdkCallback().onLogout();
            // Only a logged-in session is logged out on the server, and its answer is only logged.
            // The local session and saved account are cleared right after the post without
            // waiting, so a failed server logout still ends the session on the device.
            if (SessionManager.INSTANCE.isLoggedIn()) {
                SDKHttpUtils.INSTANCE.post("/v1/auth/logout", null, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        QGLog.d(TAG, "logout done");
                    }

                    @Override
                    public void onFailed(ApiError error) {
                        QGLog.d(TAG, "logout: " + error);
                    }
                });
            }
            SessionManager.INSTANCE.logout();
            AccountStore.getInstance().clear();
        });
    }

    public QGUserData getUser() {
        return SessionManager.INSTANCE.toQGUserData();
    }

    public void submitRoleInfo(QGRoleInfo roleInfo) {
        GameSdk.getInstance().submitRoleInfo(roleInfo);
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // The callback goes into the shared holder before the flow starts; each pay call sets it
        // again.
        SdkCallbackHolder.INSTANCE.setPaymentCallback(callback);
        new PaymentFlow(activity, orderInfo).start(roleInfo);
    }

    /** The float ball over the game; a tap opens the account menu. */
    public void showFloatView(Activity activity) {
        // The tap action captures this activity, so the account menu opens over the one the ball
        // was attached to; logout detaches the ball.
        ActionMenu.attach(activity, () -> LoginManager.LoginActions.showAccountMenu(this, activity));
    }

    public void enterUserCenter(Activity activity) {
        LoginManager.LoginActions.openUserCenter(this, activity);
    }

    public QGUserBindInfo getUserBindInfo() {
        return SessionManager.INSTANCE.toBindInfo();
    }

    /** The bind for that open type (email: its screen; providers: their sign-in, then the server); its end reaches onActivityResult. */
    public void bindUser(String openType) {
        LoginBindChecker.INSTANCE.checkBindState(openType);
    }

    /** Attribution's level event (AppsFlyer) and the analytics event (DataTower). */
    public void logAchieveLevelEvent(String level) {
        // Goes through track with the session's fields added. For example, level "5" gives
        // af_level=5, plus uid, role_id, role_name, role_level and server_id when a user and a
        // role are set.
        track("af_level_achieved", "af_level", level);
    }

    public void logCreateRoleEvent(String uid, String roleName) {
        // The explicit uid pair is added after the session's fields, so the uid passed here
        // replaces the session's uid.
        track("create_role", "uid", uid, "role_name", roleName);
    }

    /** AppsFlyer's tutorial event; logCompleteTutorialEvent is DataTower's. */
    public void completeTutorial(boolean success) {
        AppsFlyerHelper.getInstance().logEvent("af_tutorial_completion", values("af_success", success));
    }

    public void logCompleteTutorialEvent(boolean success) {
        DataTowerManager.INSTANCE.track("complete_tutorial", values("success", success));
    }

    public void logEvent(String event) {
        DataTowerManager.INSTANCE.track(event, values());
    }

    public void appsFlyerEvent(String event, Map<String, Object> values) {
        // Starts from the session's uid and role fields, and the caller's entries are copied over
        // them, so a caller's "uid" wins. A null map sends only the session fields.
        Map<String, Object> all = values();
        if (values != null) all.putAll(values);
        AppsFlyerHelper.getInstance().logEvent(event, all);
    }

    public void logInitiateCheckoutEvent(String name, String productId, String count, int type, boolean success, String currency, double price) {
        // Seven pairs, and each value keeps its Java type: the quantity stays a String, the type
        // an Integer, success a Boolean and price a Double.
        track("af_initiated_checkout", "af_content", name, "af_content_id", productId, "af_quantity", count,
                "af_content_type", type, "af_success", success, "af_currency", currency, "af_price", price);
    }

    public void logPurchaseEvent(String productId, String currency, double price) {
        track("af_purchase", "af_content_id", productId, "af_currency", currency, "af_revenue", price);
    }

    private static void track(String event, Object... pairs) {
        // The map is built once and passed to both AppsFlyer and DataTower, so both services
        // receive identical values.
        Map<String, Object> values = values(pairs);
        AppsFlyerHelper.getInstance().logEvent(event, values);
        DataTowerManager.INSTANCE.track(event, values);
    }

    /** The name/value pairs given, with the session's user and role. */
    private static Map<String, Object> values(Object... pairs) {
        Map<String, Object> values = new HashMap<>();
        UserData user = SessionManager.INSTANCE.getUserData();
        if (user != null) values.put("uid", user.getUid());
        QGRoleInfo role = SessionManager.INSTANCE.getRoleInfo();
        if (role != null) {
            values.put("role_id", role.getRoleId());
            values.put("role_name", role.getRoleName());
            values.put("role_level", role.getRoleLevel());
            values.put("server_id", role.getServerId());
        }
        // pairs must alternate name then value, with String names. An odd count reads past the end
        // and throws, and a non-String name fails the cast. Pairs are put after the session
        // fields, so a repeated key keeps the pair's value.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], pairs[i + 1]);
        return values;
    }

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess, String message);

        void onLoginFinished(QGUserData userData, QGUserHolder holder);

        void onLogout();

        void onGooglePlaySub(String productId, String orderId, boolean isSubActive, boolean isAutoRenewOn);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String extra, String orderId, String productCode, String productName);

        void onPayFailed(String extra, String orderId, String message);

        void onPayCancel(String extra, String orderId, String message);
    }

    /**
     * A class with empty bodies, so the game overrides only what it needs; onActivityResult calls
     * onBindInfoChanged after a finished bind.
     */
    public static class QGUserBindCallback {
        public void onBindInfoChanged(String uid, boolean isGuest, QGUserBindInfo bindInfo) {
        }

        public void onexitUserCenter() {
        }
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }
}
