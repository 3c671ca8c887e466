/*
 * Connects the game to the QuickGameManager SDK, the TopOn rewarded-video ads and Firebase custom
 * events, and reports results back through U3DInterface.SendMessage and
 * UnityPlayer.UnitySendMessage. onCreate runs InitSDK, which sets sdkInstance; every later entry
 * point and each lifecycle forward dereferences it, so none of them may run before onCreate. Role
 * and order data (roleName, roleLevel, orderId and so on) are fields this class inherits rather
 * than declares, and UpdateRoleInfo, submitRoleInfo and PointOut read them at call time. The
 * _isSdkLogin flag is shared between Login and the SDK callbacks and decides which login call the
 * next Login makes.
 */
package com.lanbevex.maiji;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.eldedex.game.QuickGameManager;
import com.eldedex.game.TopOnManager;
import com.eldedex.game.bean.QGOrderInfo;
import com.eldedex.game.bean.QGRoleInfo;
import com.eldedex.game.bean.QGUserData;
import com.eldedex.game.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.mu.CommonBaseActivity;
import com.lanbevex.mu.MessageType;
import com.lanbevex.mu.U3DInterface;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonBaseActivity {


    /**
     * Assigned in InitSDK during onCreate; the lifecycle overrides below call it without a null
     * check.
     */
    private QuickGameManager sdkInstance;

    /**
     * Set to this in onCreate; getActivity falls back to reflection only while this is still null.
     */
    private Activity _activity;
    public String career = "0";
    public String partyId = "0";
    public String sex = "0";


    /**
     * Starts true, so the first Login uses freeLogin; onLoginFinished with a non-success state
     * code, or onLogout, switches it to false so the next Login calls login.
     */
    private boolean _isSdkLogin = true;

    /**
     * The same placement id is preloaded in InitSDK and shown in ShowAds, so both must refer to
     * one placement.
     */
    private String _adsId = "YOUR_TOPON_PLACEMENT_ID";
    /**
     * Passed as the product code to sdkInstance.init.
     */
    private String _sdkId = "YOUR_QUICKGAME_PRODUCT_CODE";


    private String adjuse_Log_in  = "mi035p";
    private String adjuse_purchase  = "t63yjl";
    private String adjuse_registration  = "bzkpt8";
    private String adjuse_complete_registration  = "lt8rq7";
    private String adjuse_Consume_diamonds  = "m4tgu4";
    private String adjuse_Create_Role  = "jtlmf5";
    private String adjuse_Join_Group  = "63zhjl";
    private String adjuse_Level_Up  = "vrtm78";

    private String adjuse_Lv10  = "8guw53";
    private String adjuse_Lv15  = "x40a54";
    private String adjuse_lv20  = "nvc53o";
    private String adjuse_lv3  = "r4ulli";
    private String adjuse_lv5  = "glajbg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        InitSDK();
    }

    //初始化SDK
    private void InitSDK() {
        // init is given the callback before onCreate is forwarded, so login results and logouts
        // from the SDK reach SampleSDKCallback.
        SampleSDKCallback sdkCallback = new SampleSDKCallback();
        sdkInstance = QuickGameManager.getInstance();
        sdkInstance.init(this, _sdkId, sdkCallback);
        sdkInstance.onCreate(this);
        ATSDK.setNetworkLogDebug(true);
        // The reward placement that ShowAds plays must be loaded before Unity asks for it.
        TopOnManager.initRewardVideoAutoAd(this, new String[]{_adsId}, new ATRewardVideoAutoLoadListener() {
            @Override
            public void onRewardVideoAutoLoaded(String placementId) {
                Print("广告 loaded:" + placementId);
            }

            @Override
            public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
                Print("广告 load failed:" + placementId + "," + adError);
            }
        });
    }

    @Override
    public void Exit() {
    }

    @Override
    public void CreateRole(String info) {
        // The super call runs first, so whatever it records is in place before UpdateRoleInfo
        // reads the inherited role fields.
        super.CreateRole(info);
        UpdateRoleInfo(1);
    }

    @Override
    public void UpdatePlayerInfo(String info) {
        super.UpdatePlayerInfo(info);
        UpdateRoleInfo(2);
    }

    @Override
    public void UpdateLevel(String info) {
        super.UpdateLevel(info);
        UpdateRoleInfo(3);
    }


    //更新角色信息
    private void UpdateRoleInfo(int Type)  //更新角色信息 ：Type 1创建角色 2更新玩家信息 3更新roleLevel 4退出登录
    {
        // Type 3 logs a Level_Up event for every level and a second, level-specific event only for
        // a few levels; for example roleLevel "10" sets firebase_tag to "LV10" and logs it, while
        // "11" reaches the else branch and logs only Level_Up. roleLevel is compared with equals,
        // so it must be non-null here.
        if (Type == 3)//升级
        {
            sdkInstance.logAchieveLevelEvent(roleLevel);
            Print("Adjust log(upLv nomarl)," + "roleLevel:" + roleLevel);

            boolean isSucess = true;
            String firebase_tag = "";
            Bundle params = new Bundle();
            params.putString("lv", roleLevel);
            QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent("Level_Up", params);
            if (roleLevel.equals("3")) {
                isSucess = true;
                firebase_tag = "LV3";
            } else if (roleLevel.equals("5")) {
                isSucess = true;
                firebase_tag = "LV5";
            } else if (roleLevel.equals("10")) {
                isSucess = true;
                firebase_tag = "LV10";
            } else if (roleLevel.equals("15")) {
                isSucess = true;
                firebase_tag = "LV15";
            } else if (roleLevel.equals("20")) {
                isSucess = true;
                firebase_tag = "LV20";
            } else {
                isSucess = false;
            }
            if (isSucess) {

                Print("Adjust log(upLv)," + "roleLevel:" + roleLevel);
                Bundle _params = new Bundle();
                _params.putString("lv", roleLevel);
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent(firebase_tag, _params);
                Print("firebase log(upLv)," + "roleLevel:" + roleLevel);

            }

        } else if (Type == 1)//创建角色
        {
            // When getUser returns null the create-role event is logged with an empty user id
            // instead of throwing.
            String user_id = sdkInstance.getUser() == null ? "" : sdkInstance.getUser().getUid();
            sdkInstance.logCreateRoleEvent(user_id, roleName);
            Print("Adjust log(createrole)," + "roleName:" + roleName);
            String firebase_tag = "Create_Role";
            Bundle params = new Bundle();
            params.putString("roleName", roleName);
            QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent(firebase_tag, params);
            Print("firebase log(createrole)," + "roleName:" + roleName);
        }
        // Every Type ends here, so types 2 and 4 do nothing but resubmit the current role info.
        submitRoleInfo();
        Print("角色信息更新，类型" + Type);
    }


    public void WatchAdsReq(String id) {
        Print("广告 WatchAdsReq:" + id);
        // Ad display is posted to the UI thread; the id is not used to choose the placement, only
        // echoed back in ShowAds messages.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            Print("广告 ShowAds:" + id);
            ShowAds(id);
        });
    }

    @Override
    public void Login() {
        super.Login();

        // freeLogin is used until a login fails or the user logs out, after which the flag selects
        // login instead.
        if (_isSdkLogin)
            sdkInstance.freeLogin(MainActivity.this);
        else
            sdkInstance.login(MainActivity.this);

    }


    @Override
    public void reStartApp() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Print("commonBaseActivity.reStartApp");

                // Builds the app's launch intent, wraps it in an immutable PendingIntent with
                // request code 0, and sets an RTC alarm for the current time before finishing, so
                // the system starts a fresh instance right after this one closes.
                Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                int mPendingIntentId = 0;
                PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
                finish();
            }
        });


    }

    /**
     * Returns the Activity stored in onCreate; only if that is null does it read the static
     * UnityPlayer.currentActivity field by reflection, and on a reflection error it prints the
     * trace and returns null.
     */
    public Activity getActivity() {
        if (_activity == null) {
            try {
                Class cls = Class.forName("com.unity3d.player.UnityPlayer");
                Field field = cls.getDeclaredField("currentActivity");
                // currentActivity is static, so the argument passed to get is ignored.
                _activity = (Activity) field.get(cls);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return _activity;
    }

    @Override
    public void LoginOut() {
        super.LoginOut();
        sdkInstance.logout(MainActivity.this);
        Print("游戏退出登录:");
    }

    /**
     * Reached from onLogout on the UI thread: resubmits role info through UpdateRoleInfo(4), then
     * tells the game about the logout with a null payload.
     */
    public void DealLoginOut()// 退出登录上报
    {
        UpdateRoleInfo(4);
        U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
        Print("退出登录上报");
    }

    public void Initback() {

    }

    public void BeatPointReport(String id) {
        Print("BeatPointReport:" + id);
        // The id is matched on the UI thread; three ids map to named Firebase events, "look_ads"
        // is deliberately dropped, and every other id is sent unchanged to logEvent and
        // appsFlyerEvent.
        UnityPlayer.currentActivity.runOnUiThread(() -> {

            if (id.equals("af_tutorial_completion")) {//完成指引

                // Tutorial completion is both recorded on the SDK and logged as an event before
                // the Firebase complete_registration event.
                sdkInstance.completeTutorial(true);
                sdkInstance.logCompleteTutorialEvent(true);
                String firebase_tag = "complete_registration";
                Bundle params = new Bundle();
                params.putString("roleName", roleName);
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent(firebase_tag, params);
                Print("firebase log(af_tutorial_completion)," + "roleName:" + roleName);
            } else if (id.equals("join_gulid"))//加入工会
            {

                String firebase_tag = "Join_Group";
                Bundle params = new Bundle();
                params.putString("roleName", roleName);
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent(firebase_tag, params);
                Print("firebase log(Join_Group)," + "roleName:" + roleName);


            } else if (id.equals("cost_diamond"))//钻石消耗
            {

                String firebase_tag = "Consume_diamonds";
                Bundle params = new Bundle();
                params.putString("roleName", roleName);
                QuickGameManager.getInstance().getFirebaseManager(MainActivity.this).logCustomEvent(firebase_tag, params);
                Print("firebase log(Consume_diamonds)," + "roleName:" + roleName);
            } else if (id.equals("look_ads")) {
                //观看广告 不记录给appflyer
            } else {
                sdkInstance.logEvent(id);
                sdkInstance.appsFlyerEvent(id,null);
            }

        });
    }

    /**
     * Copies the inherited role fields into a new QGRoleInfo on each call, so the SDK receives
     * whatever values they hold at that moment; zoneId is used as the server id here.
     */
    public void submitRoleInfo() {

        QGRoleInfo roleInfo = new QGRoleInfo();    //角色信息类
        //更新角色信息
        roleInfo.setRoleId(roleId);                                    //角色ID
        roleInfo.setRoleName(roleName);                                //角色昵称
        roleInfo.setRoleLevel(roleLevel);                                //等级
        roleInfo.setServerId(zoneId);                              //serverid
        roleInfo.setServerName(zoneName);                                  //服务器名
        roleInfo.setVipLevel(vip);                            //vip等级
        sdkInstance.submitRoleInfo(roleInfo);
    }

    @Override
    public void PointOut(String payInfo) {
        super.PointOut(payInfo);
        QuickGameManager.QGPaymentCallback payCallback = new SamplePaymentCallback();

        String paramsinfo;
        // The pass-through extras join order id and order server with a bar, e.g. orderId "A1" and
        // orderServer "s2" give "A1|s2".
        paramsinfo = orderId + "|" + orderServer;
        QGOrderInfo orderInfo = new QGOrderInfo();     //订单信息
        orderInfo.setProductOrderId(orderId);            //订单号
        orderInfo.setOrderSubject(orderGoodsname);           //订单描述
        orderInfo.setGoodsId(orderProductid);             //商品ID
        orderInfo.setExtrasParams(paramsinfo);                  //透传信息
        try {
            // A parsable orderMoney such as "4.99" sets the amount to 4.99; on
            // NumberFormatException setAmount is skipped and the order goes ahead with whatever
            // amount QGOrderInfo already holds.
            double value = Double.parseDouble(orderMoney);
            orderInfo.setAmount(value);                   //订单金额
            System.out.println("转换后的 double 值: " + value);

        } catch (NumberFormatException e) {
            System.out.println("字符串无法转换为 double: " + e.getMessage());

        }
        orderInfo.setSuggestCurrency("USD");
        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        // The payment role info uses orderServer as the server id, unlike submitRoleInfo, which
        // uses zoneId.
        roleInfo.setServerId(orderServer);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerName(zoneName);
        Print("orderInfo:" + orderInfo.toString() + " roleInfo: " + roleInfo.toString());
        //发起支付
        sdkInstance.pay(MainActivity.this, orderInfo, roleInfo, payCallback);

        // Checkout and purchase events are logged as soon as pay is called, regardless of whether
        // SamplePaymentCallback later reports success, failure or cancel.
        sdkInstance.logInitiateCheckoutEvent(orderGoodsname, orderProductid, ordorCount, 1, true,  "USD",orderInfo.getAmount());
        sdkInstance.logPurchaseEvent(orderProductid, "USD", orderInfo.getAmount());
    }

    @Override
    public void Initmobileinfo() {

    }

    @Override
    public String getTOtelId(Context context) {
        return "";
    }

    public void sumbitdata() {
    }


    @Override
    public void AddMethob(String type, String value) {
        super.AddMethob(type, value);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Print("AddMethob   methobtype=" + type + "      data=" + value);
            }
        });
    }

    //播放广告一系列回调
    public void ShowAds(String id) {
        // Shows the preloaded reward placement; the requesting id is passed back to
        // GameManager.OnMessage as "code;id", with 220 sent on reward, 221 on close and 222 on
        // click, so the game can match each callback to its request.
        TopOnManager.showRewardVideoAutoAd(MainActivity.this, _adsId, new ATRewardVideoAutoEventListener() {

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Print("1");
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Print("广告 onRewardedVideoAdPlayEnd" + ",id," + id + ",placementId" + atAdInfo.getPlacementId());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Print("广告 onRewardedVideoAdPlayFailed" + ",id," + id + ",placementId" + atAdInfo.getPlacementId());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Print("广告 onRewardedVideoAdClosed" + ",id," + id + ",placementId" + atAdInfo.getPlacementId());
                UnityPlayer.UnitySendMessage("GameManager", "OnMessage", "221" + ";" + id);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Print("广告 onRewardedVideoAdPlayClicked" + ",id," + id + ",placementId" + atAdInfo.getPlacementId());
                UnityPlayer.UnitySendMessage("GameManager", "OnMessage", "222" + ";" + id);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Print("广告 onReward" + ",id," + id + ",placementId" + atAdInfo.getPlacementId());
                UnityPlayer.UnitySendMessage("GameManager", "OnMessage", "220" + ";" + id);
            }
        });
    }


    /*----------------开始android生命周期-----------*/
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback below calls super first and then forwards to the SDK with this
        // activity.
        sdkInstance.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInstance.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        @Override
        public void onInitFinished(boolean isSuccess, String result) {
        }

        @Override
        public void onLoginFinished(QGUserData userInfo, QGUserHolder extra) {
            // State code 1 is handled as success; any other code only clears _isSdkLogin.
            if (extra.getStateCode() == 1) {
                String uid = userInfo.getUid();
                String token = userInfo.getToken();
                boolean IsGuest = userInfo.isGuest();
                String LoginType = userInfo.getOpenType();
                // The game receives a JSON object with uid, token, isGuest and logintype, for
                // example {"uid":"u1","token":"t","isGuest":false,"logintype":"8"}.
                JSONObject datainfo = new JSONObject();
                Print("sdk 登录成功!");
                try {
                    datainfo.put("uid", uid);
                    datainfo.put("token", token);
                    datainfo.put("isGuest", IsGuest);
                    datainfo.put("logintype", LoginType);
                    U3DInterface.SendMessage(MessageType.ON_LOGIN, datainfo.toString());


                    sdkInstance.showFloatView(_activity);

                    Print("Adjust log(login)" + ",uid:" + uid);

                    Print("show 悬浮窗");

                    Bundle params = new Bundle();
                    params.putString("uid", uid);
                    params.putString("name", roleName);
                    // roleName at this point is whatever the inherited field holds when login
                    // finishes.
                    QuickGameManager.getInstance().getFirebaseManager(_activity).logCustomEvent("login", params);
                    Print("firebase log(login)," + "roleName:" + roleName);

                    // A login type of "8" or "6" triggers bindUser with the same type, but only
                    // when getUserBindInfo reports that account kind as not yet bound.
                    if ("8".equals(LoginType)) {

                        if (sdkInstance.getUserBindInfo().isBindGoogle() == false) {
                            sdkInstance.bindUser("8");
                            Print("账号绑定：google");

                        }
                    } else if ("6".equals(LoginType)) {
                        if (sdkInstance.getUserBindInfo().isBindFacebook() == false) {
                            sdkInstance.bindUser("6");
                            Print("账号绑定：fb");
                        }

                    }

                    // Set only after the whole success path runs; a JSONException thrown by put
                    // leaves the flag unchanged.
                    _isSdkLogin = true;


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                _isSdkLogin = false;

            }

        }

        private void onLogoutInternal() {
        }

        @Override
        public void onLogout() {

            // The logout handling runs on the UI thread, where it clears the login flag before
            // DealLoginOut sends ON_LOGOUT.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _isSdkLogin = false;
                    DealLoginOut();
                    Print("sdk退出登录:");
                }
            });
        }

        @Override
        public void onGooglePlaySub(String productId, String orderId, boolean isSubActive, boolean isAutoRenewOn) {

        }
    }

    private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {

        @Override
        public void onPaySuccess(String extra, String orderId, String productCode, String productName) {
            // The payment callbacks only show a toast; the order id and extras passed in are not
            // forwarded anywhere.
            Toast.makeText(MainActivity.this, "pay success", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayFailed(String extra, String orderId, String message) {
            Toast.makeText(MainActivity.this, "pay fail" + " mes:" + message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayCancel(String extra, String orderId, String message) {
            Toast.makeText(MainActivity.this, "pay cancel", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the manifest meta-data value for key as a string, or null when the key has no value
     * or the package lookup throws NameNotFoundException.
     */
    public static String getManifestMeta(Context ctx, String key) {
        String ret = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData.get(key);
            ret = (value != null) ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            // 包名不存在时返回 null
        }

        return ret;
    }

    public String getTOtelId2(final Context ctx) {
        String id = getAndroidId(ctx);
        // Both the literal text "null" and an empty string count as no Android id; in that case
        // the result is "s|" plus the device serial, otherwise "a|" plus the id.
        if (id.equals("null") || id.equals("")) {
            return "s|" + getDeviceSerial();
        } else {
            return "a|" + id;
        }
    }

    //    获取IMEI码和系统版本型号mac
    public void Initmobileinfo2() {
        // IMEI and MAC go through CheckValue, while the model and release version come straight
        // from android.os.Build.
        imei = CheckValue(getIMEI(this));
        sys_model = android.os.Build.MODEL;
        sys_version = android.os.Build.VERSION.RELEASE;
        MAC = CheckValue(getWifiMacAddress());
    }


    private String getWifiMacAddress() {
        try {
            // Scans every network interface and formats the hardware address of the one named
            // wlan0, ignoring case.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] rawMac = nif.getHardwareAddress();
                    if (rawMac == null) {
                        MAC = "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : rawMac) {
                        // Each byte becomes two lowercase hex digits plus a colon; bytes 0x0a and
                        // 0x1b give "0a:1b:", and the trailing colon is removed below to give
                        // "0a:1b".
                        sb.append(String.format("%02x:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    MAC = sb.toString();
                }
            }

        } catch (Exception ex) {
            // 出错时返回当前的 MAC 值
        }
        // Returns the MAC field rather than a local, so when no wlan0 interface exists or an
        // exception is caught, the caller gets the value MAC held before the call.
        return MAC;
    }
}
