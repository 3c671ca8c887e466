package com.eldedex.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.eldedex.game.activity.AgreementActivity;
import com.eldedex.game.activity.CheckActivity;
import com.eldedex.game.activity.DMAOptionActivity;
import com.eldedex.game.activity.NoticeActivity;
import com.eldedex.game.bean.QGRoleInfo;
import com.eldedex.game.bean.QGUserData;
import com.eldedex.game.dma.DMAOptionUI2Activity;
import com.eldedex.game.firebase.HWFirebaseManager;
import com.eldedex.game.firebase.NotificationRequestActivity;
import com.eldedex.game.http.SDKHttpUtils;
import com.eldedex.game.http.bean.InitData;
import com.eldedex.game.login2.ActionMenu;
import com.eldedex.game.login2.AdMobInitializer;
import com.eldedex.game.login2.AgreementPrefs;
import com.eldedex.game.login2.ApiCallback;
import com.eldedex.game.login2.ApiError;
import com.eldedex.game.login2.AppConfig;
import com.eldedex.game.login2.GameServerClient;
import com.eldedex.game.login2.HeartBeatHelper;
import com.eldedex.game.login2.KakaoLoginManager;
import com.eldedex.game.login2.LoginManager;
import com.eldedex.game.login2.MetaDataReader;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.SessionManager;
import com.eldedex.game.login2.HelpshiftHelper;
import com.eldedex.game.login2.MetaAdHelper;
import com.eldedex.game.login2.SingularHelper;
import com.eldedex.game.login2.TapjoyHelper;
import com.eldedex.game.login2.ThinkingDataInitializer;
import com.eldedex.game.login2.TikTokEventTracker;
import com.eldedex.game.login2.TopOnHelper;
import com.eldedex.game.model.QGUserHolder;
import com.eldedex.game.refund.RefundRePayActivity;
import com.eldedex.game.user.activity.TrashAccountActivity;
import com.eldedex.game.utils.log.QGLog;
import com.game.login.TapTapLoginManager;
import com.game.sdk.user.BindEmailActivity;
import com.google.gson.Gson;
import com.gamesdk.core.AppsFlyerHelper;
import com.gamesdk.core.DataTowerManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's centre: the app context and current activity, the product's switches, init against
 * the account server and the role reports.
 */
public class GameSdk {
    private static final String TAG = "GSGameSdk";
    public static final GameSdk instance = new GameSdk();
    public static String helpUrl;
    public static String roleId;
    public static String giftUrl;

    private final Config config = new Config();
    private Context context;
    private Activity activity;
    private String appId;
    private RegisterCallback registerCallback;

    public static GameSdk getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public Config getConfig() {
        return config;
    }

    public QGUserData getUserInfo() {
        return SessionManager.INSTANCE.toQGUserData();
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    /**
     * The product code is the session key; the server's base URL is the manifest meta-data
     * QG_SERVER_URL. The init answer fills the session, then SDKCallback.onInitFinished tells the
     * game.
     */
    public void init(Activity activity, String productCode) {
        this.activity = activity;
        context = activity.getApplicationContext();
        appId = productCode;
        AppConfig.getInstance().load(context);
        QGLog.setDebugMod(AppConfig.getInstance().debugEnabled);
        KakaoLoginManager.INSTANCE.initKakaoSdk(context);
        TapTapLoginManager.init(context);
        SessionManager session = SessionManager.INSTANCE;
        session.setSessionKey(productCode);
        GameServerClient.baseUrl = MetaDataReader.INSTANCE.readString(context, "QG_SERVER_URL");
        helpUrl = MetaDataReader.INSTANCE.getString(context, "QG_HELP_URL");
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", getDeviceId());
        params.put("versionName", MetaDataReader.INSTANCE.getVersionName(context));
        Log.d(TAG, "init " + GameServerClient.baseUrl + " " + params);
        SDKHttpUtils.INSTANCE.post("/v1/sdk/init", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                InitData data = new Gson().fromJson(result.optString("data"), InitData.class);
                data.applyLoginFlags();
                session.setInitData(data);
                if (data.getNotices() != null) session.setNotices(data.getNotices());
                session.setAgreement(data.getAgreement());
                session.setReady(true);
                Log.d(TAG, "init ok: " + result.optString("data"));
                SdkCallbackHolder.INSTANCE.getSdkCallback().onInitFinished(true, "init success");
                showInitScreens(activity, data);
            }

            @Override
            public void onFailed(ApiError error) {
                Log.w(TAG, "init failed: " + error);
                SdkCallbackHolder.INSTANCE.getSdkCallback().onInitFinished(false, error.getMessage());
            }
        });
        startServices(activity);
    }

    /** Analytics, support, ads and push, each from its manifest meta-data and silent without it. */
    private void startServices(Activity activity) {
        DataTowerManager.INSTANCE.init(context);
        AppsFlyerHelper.getInstance().init(context);
        TikTokEventTracker.INSTANCE.init(activity);
        ThinkingDataInitializer.INSTANCE.initialize(context);
        SingularHelper.INSTANCE.init(activity);
        HelpshiftHelper.INSTANCE.install((Application) context);
        TopOnHelper.INSTANCE.init(context);
        AdMobInitializer.INSTANCE.initialize(context);
        MetaAdHelper.INSTANCE.init(activity);
        TapjoyHelper.INSTANCE.init(activity);
        HWFirebaseManager.getInstance(context).fetchToken();
        NotificationRequestActivity.checkNotificationPermission(activity);
    }

    /** The DMA prompt until answered (supported countries) and the notices init brought, under the update prompt when the server's version is newer than the app's. */
    private void showInitScreens(Activity activity, InitData data) {
        if (MetaDataReader.INSTANCE.isCountrySupported(data.getCountryCode())
                && !AgreementPrefs.INSTANCE.getBoolean(activity, "SDK_DMA_OPTION", "had_show", false)) {
            if (AppConfig.getInstance().dmaEnabled) DMAOptionActivity.start(activity);
            else if (AppConfig.getInstance().comoBannerEnabled && data.getProductConfig().getComoBanner()) DMAOptionUI2Activity.start(activity);
        }
        if (!SessionManager.INSTANCE.getNotices().isEmpty()) {
            activity.startActivity(new Intent(activity, NoticeActivity.class));
        }
        if (isNewerVersion(data.getVersion().getVersionName(), MetaDataReader.INSTANCE.getVersionName(activity))) {
            CheckActivity.start(activity);
        }
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9", "1.0.1" than "1.0". */
    static boolean isNewerVersion(String server, String app) {
        String[] a = server.split("\\D+");
        String[] b = app.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /**
     * Before the first login: the consent screen when the player has not agreed yet. true when it
     * was shown (its confirm goes on to the login).
     */
    public boolean showAgreementIfNeeded(Activity activity) {
        if (AgreementPrefs.INSTANCE.isAgreed(activity)) return false;
        AgreementActivity.Companion.start(activity);
        return true;
    }

    /** The device's id, or one made up once and kept. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences("gs_common_prefs", Context.MODE_PRIVATE);
        id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /** The role is kept in the session and reported to the server. */
    public void submitRoleInfo(QGRoleInfo role) {
        SessionManager.INSTANCE.setRoleInfo(role);
        roleId = role.getRoleId();
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", role.getRoleId());
        params.put("roleName", role.getRoleName());
        params.put("roleLevel", role.getRoleLevel());
        params.put("serverId", role.getServerId());
        params.put("serverName", role.getServerName());
        params.put("vipLevel", role.getVipLevel());
        SDKHttpUtils.INSTANCE.post("/v1/auth/roleReport", params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG, "role reported " + role);
            }

            @Override
            public void onFailed(ApiError error) {
                Log.w(TAG, "role report failed: " + error);
            }
        });
    }

    /** Tells the game how the login ended (state 1 success, 2 cancel); a success starts the heartbeat. */
    public void loginFinishNotifyGame(QGUserHolder holder) {
        // An account owing refunded orders re-pays them first; RefundCompletedFragment then tells the game.
        if (holder.getStateCode() == 1 && (SessionManager.INSTANCE.getTipsId() != 0 || !TextUtils.isEmpty(SessionManager.INSTANCE.getTips()))) {
            RefundRePayActivity.start(activity);
            return;
        }
        if (holder.getStateCode() == 1) HeartBeatHelper.INSTANCE.start();
        SdkCallbackHolder.INSTANCE.getSdkCallback().onLoginFinished(SessionManager.INSTANCE.toQGUserData(), holder);
    }

    /** The user center opened: the float ball hides while it is up. */
    public void notifyUserCenterOpened(Activity activity) {
        ActionMenu.setBallVisible(false);
    }

    /** The user center closed: the float ball is back. */
    public void notifyUserCenterClosed(Activity activity) {
        ActionMenu.setBallVisible(true);
    }

    /** Account bind: the email bind screen while no email is bound, else the user center with its bind rows. */
    public void openAccountBind(Activity activity) {
        if (SessionManager.INSTANCE.toBindInfo().isBindEmail()) {
            LoginManager.LoginActions.openUserCenter(QuickGameManager.getInstance(), activity);
        } else {
            BindEmailActivity.start(activity);
        }
    }

    /** The session's login as the game heard it (state 1), or null while nobody is logged in. */
    public QGUserHolder getLastLoginResult() {
        if (!SessionManager.INSTANCE.isLoggedIn()) return null;
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(1);
        return holder;
    }

    public void notifyLoginSucceeded(QGUserHolder holder) {
        loginFinishNotifyGame(holder);
    }

    /** The session ends and the game hears SDKCallback.onLogout. */
    public void logout(Activity activity) {
        QuickGameManager.getInstance().logout(activity);
    }

    /** After a delete without screens: the deleted account's session ends as a logout. */
    public void notifyAccountTrashed(Activity activity) {
        logout(activity);
    }

    public void openTrashPage(Activity activity) {
        TrashAccountActivity.start(activity);
    }

    /** Tells the game that a new account was registered. */
    public interface RegisterCallback {
        void succeed(String uid, String userName);
    }

    /** The product's switches, each a manifest meta-data entry (true/false, default false). */
    public class Config {
        private boolean flag(String key) {
            return context != null && MetaDataReader.INSTANCE.getBoolean(context, key);
        }

        public boolean noAutoLogin() {
            return flag("noAutoLogin");
        }

        public boolean isNoLoginView() {
            return flag("noLoginView");
        }

        public boolean disableTrashAccount() {
            return flag("disableTrashAccount");
        }

        public boolean showServicesAndPrivacyPolicy() {
            return flag("showServicesAndPrivacyPolicy");
        }

        public boolean showLoginServicesAndPrivacyPolicy() {
            return flag("showLoginServicesAndPrivacyPolicy");
        }

        public boolean showFacebookLargeBtn() {
            return flag("showFacebookLargeBtn");
        }
    }
}
