/*
 * Hosts the Unity player as an Android activity and implements ISDK, answering calls from the game
 * with device, network, role and order data. onCreate collects the IMEI and the Wi-Fi MAC. It then
 * loads a persistent device hash from the "isfirstenter" preferences, or creates and stores one.
 * Init must run after onCreate: it sends the network state and a JSON of phone info through
 * U3DInterface.SendMessage, then registers the connectivity receiver that onDestroy unregisters.
 * Role and order fields hold whatever the latest CreateRole, UpdatePlayerInfo, UpdateLevel or
 * PointOut call parsed. Exit and PopupDialog build dialogs on the UI thread, and the album picker
 * copies the chosen image and sends its new path back through U3DInterface.
 */
package com.lanbevex.mu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBaseActivity extends UnityPlayerActivity implements ISDK{
    /**
     * When false, Print and PrintLog write nothing; both log under the tag "lylx".
     */
    private static boolean isDebug = true;

    public static void Print(String str) {
        if (isDebug) Log.d("lylx", str);
    }

    /**
     * Logs the missing key and returns the fallback unchanged, so callers can use it inline as the
     * else branch of obj.has(k) ? obj.getString(k) : PrintLog(k, default).
     */
    public static String PrintLog(String key, String defaultvalue) {
        if (isDebug) {
            Log.d("lylx", "缺失参数：" + key);
        }
        return defaultvalue;
    }

    /**
     * Turns the literal text "null" and the empty string into "0" and passes any other value
     * through; a null argument throws NullPointerException on equals.
     */
    public static String CheckValue(String value)
    {
        if(value.equals("null") || value.equals(""))
        {
            return "0";
        }
        return value;
    }

    /**
     * Carries the PopupDialog text to the UI-thread runnable, which reads it later; the dialog's
     * button sets it back to null, and a second call before the runnable runs replaces it.
     */
    String dialogData;

    /**
     * These defaults match the fallbacks that CreateRole and UpdatePlayerInfo use for missing
     * keys, except roleCTime, which falls back to "0" there.
     */
    public String roleId = "0";
    public String roleName = "";
    public String roleLevel = "1";
    public String zoneId = "1";
    public String zoneName = "测试服";
    public String balance = "0";
    public String vip = "0";
    public String partyName = "无";
    public String fighting = "0";
    /**
     * Invoked when the player confirms the exit dialog, just before the process ends; null means
     * no callback.
     */
    public OnSureExitListener exitListener;
    /**
     * True while the exit dialog is showing, so repeated Exit calls do not stack dialogs; only the
     * cancel button sets it back to false.
     */
    protected boolean isOpenExit = false;
    /**
     * getWifiMacAddress writes this field directly and also returns it; the lowercase mac field is
     * not assigned in this class.
     */
    public String MAC = "";
    /**
     * Network type seen last by unityBroadcastReceiver, or -1 for no connection; GetNetState is
     * re-run only when this changes.
     */
    int lastType = -1;
    private Context mContext;
    private Activity mActivity;
    /**
     * Set in onCreate; GetMobileInfo reads it, so Init must not run before onCreate.
     */
    private SharedPreferences sp;
    public String imei = "";
    public String mac = "";
    public String device = "";
    public String sys_model = "";
    public String sys_version = "";
    public String noticurl = "";
    /**
     * MD5 hex of the getTOtelId string, computed on the first launch and read back from
     * preferences on later launches.
     */
    public String devicemd5 = "";
    public String opengl_version;
    /**
     * Starts as the launch time in whole seconds (currentTimeMillis / 1000) until a role JSON
     * supplies roleCTime.
     */
    public String roleCTime;

    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Print("CommanBaseActivity.onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        notchScreenManager.setDisplayInNotch(this);
        // getIMEI passes mActivity to ContextCompat, so mContext and mActivity must be assigned
        // before this call.
        Initmobileinfo();
        roleCTime = String.valueOf(System.currentTimeMillis() / 1000);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        getSharedPreferences("com.zheasou.xmb",MODE_PRIVATE);
        sp = getSharedPreferences("isfirstenter",MODE_PRIVATE);
        devicemd5 = sp.getString("devicemd5","");
        Print("constomdevice=" + devicemd5);

        // An empty value means no hash is stored yet. The input always begins with "a|" or "s|",
        // so md5 never returns "" here. commit writes synchronously, so the value is on disk
        // before onCreate goes on.
        if(TextUtils.isEmpty(devicemd5)){
            Print("first enter");
            devicemd5 = md5(getTOtelId(this));
            sp.edit().putString("devicemd5",devicemd5).commit();
        } else {
            Print("no first enter");
        }
    }

    /**
     * imei becomes "0" when the permission is missing, the API level is Q or later, or the device
     * reports no id; CheckValue also maps an empty MAC to "0".
     */
    public void Initmobileinfo()
    {
        imei = CheckValue(getIMEI(CommonBaseActivity.this));
        sys_model = android.os.Build.MODEL; // 手机型号
        sys_version = android.os.Build.VERSION.RELEASE; // 系统版本
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());
        if (info != null) {
            info.getMacAddress();
        }
        // The MAC comes from the wlan0 network interface rather than from WifiInfo.
        MAC = CheckValue(getWifiMacAddress());
    }

    @Override
    protected void onDestroy() {
        // SaveLastLoginTime runs before super.onDestroy; the receiver unregistered here is the one
        // Init registers.
        SaveLastLoginTime();
        super.onDestroy();
        unregisterReceiver(unityBroadcastReceiver);
    }

    @Override
    public void Init() {
        Print("CommanBaseActivity.Init");
        GetNetState();
        GetMobileInfo();
        // Every CONNECTIVITY_ACTION broadcast reaches unityBroadcastReceiver, which resends the
        // state only when the type changes.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络监听广播
        registerReceiver(unityBroadcastReceiver, intentFilter);
    }

    /**
     * Login, SwitchUser, LoginOut, AddMethob and ShieldPush only log here.
     */
    @Override
    public void Login() {
        Print("CommanBaseActivity.Login");
    }

    public void Login(String json) {
        Print("CommanBaseActivity.LoginBylatform");

    }

    /**
     * Besides logging, sends MessageType.ON_LOGOUT to the game with a null payload.
     */
    public void ShowCenter() {
        Print("CommanBaseActivity.ShowCenter");
        U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
        Print("CommanBaseActivity.ShowCenter11111111");
    }

    public void SwitchUser() {
        Print("CommanBaseActivity.SwitchUser");
    }

    public void LoginOut() {
        Print("CommanBaseActivity.LoginOut");
    }

    /**
     * Each key falls back on its own, so a partial JSON resets the missing fields to defaults. For
     * example, {"roleId":"42"} sets roleId to "42" and resets roleName to "" even if it held a
     * name. Invalid JSON throws in the constructor, so every field keeps its old value.
     */
    public void CreateRole(String json) {
        Print("CommanBaseActivity.CreateRole--" + json);
        try {
            JSONObject obj = new JSONObject(json);

            roleId = obj.has("roleId") ? obj.getString("roleId") : PrintLog("roleId", "0");
            roleName = obj.has("roleName") ? obj.getString("roleName") : PrintLog("roleName", "");
            roleLevel = obj.has("roleLevel") ? obj.getString("roleLevel") : PrintLog("roleLevel", "1");
            zoneId = obj.has("zoneId") ? obj.getString("zoneId") : PrintLog("zoneId", "1");
            zoneName = obj.has("zoneName") ? obj.getString("zoneName") : PrintLog("zoneName", "测试服");
            balance = obj.has("balance") ? obj.getString("balance") : PrintLog("balance", "0");
            vip = obj.has("vip") ? obj.getString("vip") : PrintLog("vip", "0");
            partyName = obj.has("partyName") ? obj.getString("partyName") : PrintLog("partyName", "无");
            roleCTime = obj.has("roleCTime") ? obj.getString("roleCTime") : PrintLog("roleCTime", "0");
            fighting = obj.has("fighting") ? obj.getString("fighting") : PrintLog("fighting", "0");
            Print("CreateRole--" + "roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " zoneId=" + zoneId
                    + " zoneName=" + zoneName + " balance=" + balance + " vip=" + vip + " partyName=" + partyName  + " roleCTime=" + roleCTime + " fighting=" + fighting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses exactly as CreateRole does, so the same reset-to-default rule applies to any key the
     * JSON leaves out.
     */
    public void UpdatePlayerInfo(String json) {
        Print("CommanBaseActivity.UpdatePlayerInfo--" + json);
        try {

            JSONObject obj = new JSONObject(json);

            roleId = obj.has("roleId") ? obj.getString("roleId") : PrintLog("roleId", "0");
            roleName = obj.has("roleName") ? obj.getString("roleName") : PrintLog("roleName", "");
            roleLevel = obj.has("roleLevel") ? obj.getString("roleLevel") : PrintLog("roleLevel", "1");
            zoneId = obj.has("zoneId") ? obj.getString("zoneId") : PrintLog("zoneId", "1");
            zoneName = obj.has("zoneName") ? obj.getString("zoneName") : PrintLog("zoneName", "测试服");
            balance = obj.has("balance") ? obj.getString("balance") : PrintLog("balance", "0");
            vip = obj.has("vip") ? obj.getString("vip") : PrintLog("vip", "0");
            partyName = obj.has("partyName") ? obj.getString("partyName") : PrintLog("partyName", "无");
            roleCTime = obj.has("roleCTime") ? obj.getString("roleCTime") : PrintLog("roleCTime", "0");
            fighting = obj.has("fighting") ? obj.getString("fighting") : PrintLog("fighting", "0");
            Print("UpdatePlayerInfo--" + "roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " zoneId=" + zoneId
                    + " zoneName=" + zoneName + " balance=" + balance + " vip=" + vip + " partyName=" + partyName + " roleCTime=" + roleCTime + " fighting=" + fighting);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the key "level", not "roleLevel". Unlike the two methods above, a missing key sets the
     * field to the empty string rather than a default, and no other role field changes.
     */
    public void UpdateLevel(String json) {
        Print("CommanBaseActivity.UpdateLevel:" + json + "," + roleName);
        try {
            JSONObject obj = new JSONObject(json);
            roleLevel = obj.has("level") ? obj.getString("level") : "";
            fighting = obj.has("fighting") ? obj.getString("fighting") : "";
            Print("UpdateLevel--" +"level=" + roleLevel + " fighting="+ fighting);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the package's own launch intent with CLEAR_TOP and the extra REBOOT=reboot, then
     * finishes this activity, so the new instance can tell it was restarted.
     */
    public void reStartApp() {
        Print("commonBaseActivity.reStartApp");
        Intent intent = mContext.getApplicationContext().getPackageManager().getLaunchIntentForPackage(
                mContext.getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("REBOOT","reboot");
        startActivity(intent);
        finish();
    }

    public void AddMethob(String type, String value) {
        Print("CommanBaseActivity.AddMethob:" + type + "," + value);
    }

    /**
     * Request code that onActivityResult matches to recognise the album pick.
     */
    private static final int RESULT_LOAD_IMAGE = 1;

    /**
     * The result arrives in onActivityResult; nothing is sent to the game if the player backs out.
     */
    public void OpenAlbum() {
        Print("CommanBaseActivity.--OpenAlbum");
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only a successful album pick that carries data; other request codes and
        // cancelled picks pass through without effect.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && intent != null) {
            Uri selectedImage = intent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the media provider for the DATA column, which holds the file path; the path is
            // used only for its file name.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // The copy keeps the picked file's name inside the app's external Pictures directory.
            // For example, "/sdcard/DCIM/a.jpg" becomes ".../Pictures/a.jpg", and a later pick
            // with the same name overwrites it.
            String toPath = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + picturePath.split("\\/")[picturePath.split("\\/").length - 1];
            try {
                // The bytes come from the content resolver stream, not from picturePath; copyFile
                // closes this stream.
                FileInputStream inputStream = (FileInputStream) getContentResolver().openInputStream(selectedImage);
                // On success the game gets the path twice: through U3DInterface.Call with
                // "OnOpenAlbum" and through SendMessage with ON_OPENALBUM.
                if (copyFile(picturePath, toPath, inputStream)) {
                    U3DInterface.Call("OnOpenAlbum", toPath);
                    U3DInterface.SendMessage(MessageType.ON_OPENALBUM, toPath);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This closes the given input stream, whether or not the copy succeeds. Any exception returns
     * false.
     */
    public boolean copyFile(String oldPath, String newPath, FileInputStream inputStream) {
        // try-with-resources closes the output stream first and then the input stream, even when
        // read or write throws.
        try (inputStream; FileOutputStream fs = new FileOutputStream(newPath)) {
            int byteread = 0; // 读取的字节数

            byte[] buffer = new byte[63];
            // read returns -1 at the end, and each write copies only the byteread bytes just
            // filled, so 130 bytes go out as chunks of 63, 63 and 4.
            while ((byteread = inputStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }

            fs.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void Exit() {
        // Runs only while no exit dialog is open; the flag is set on the UI thread after show and
        // cleared by cancel.
        if(!isOpenExit == true){
            Print("CommanBaseActivity.Exit");
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setCancelable(false) means back or an outside tap cannot close it, so one of
                    // the two buttons decides.
                    AlertDialog alertDialog = new AlertDialog.Builder(CommonBaseActivity.this).setTitle("退出").setMessage("确定要退出游戏吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // exitListener runs first because System.exit(0) below ends the
                            // process.
                            if(exitListener != null){
                                exitListener.onSureExit();
                            }
                            dialog.dismiss();
                            System.exit(0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clearing the flag lets the next Exit call show the dialog again.
                            isOpenExit = false;
                        }
                    }).create();
                    alertDialog.show();
                    isOpenExit = true;
                }
            });
        }
    }

    @Override
    public void PointOut(String json) {
        Print("CommanBaseActivity.PointOut: " + json);
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject myParam = obj.getJSONObject("myParam");

            orderId = obj.has("orderId") ? obj.getString("orderId") : PrintLog("orderId", "0");
            orderMoney = myParam.has("money") ? myParam.getString("money") : PrintLog("money", "0");
            orderServer = myParam.has("server") ? myParam.getString("server") : PrintLog("server", "0");
            orderGoodsname = myParam.has("name") ? myParam.getString("name") : PrintLog("name", "");
            ordorCount = myParam.has("gold") ? myParam.getString("gold") : PrintLog("gold", "0");
            orderAccount = myParam.has("account") ? myParam.getString("account") : PrintLog("account", "0");
            orderProductid = obj.has("product_id") ? obj.getString("product_id") : PrintLog("product_id", "0");
            Print("PointOut--" + "orderId=" + orderId + " money=" + orderMoney + " server=" + orderServer
                    + " name=" + orderGoodsname + " gold=" + ordorCount + " account=" + orderAccount + " product_id=" + orderProductid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults hold until the first successful PointOut; the fallbacks there differ for
     * orderServer and orderId ("0" rather than "" and "1").
     */
    public String orderMoney = "0";
    public String orderServer = "";
    public String orderId = "1";
    public String orderGoodsname = "";
    public String ordorCount = "1";
    public String orderAccount = "0";
    public String orderProductid = "0";

    @Override
    public void PopupDialog(String data) {
        dialogData = data;
        // Both the thread hop and the dialog builder use UnityPlayer.currentActivity rather than
        // this.
        final Activity currentActivity = UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data must be "<button> <message>" with at least one space. For example,
                // "Retry Failed" gives the button "Retry" and the message "Failed". Words after
                // the second are dropped, and with no space parts[1] throws on the UI thread.
                String[] parts = dialogData.split(" ");
                final String buttonLangName = parts[0];
                final String message = parts[1];

                Print("CommanBaseActivity.PopupDialog: " + buttonLangName + "-" + message);
                // Non-cancelable, so only the button closes it; pressing it sends ON_CLICK_RETRY
                // with an empty payload and clears dialogData.
                AlertDialog alertDialog = new AlertDialog.Builder(currentActivity).setTitle("提示").setCancelable(false).setMessage(message).setPositiveButton(buttonLangName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Print("CommanBaseActivity.PopupDialog: onClick");
                        dialogInterface.dismiss();
                        U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
                        dialogData = null;
                    }
                }).create();
                alertDialog.show();
            }
        });
    }

    /**
     * custom_device is read back from preferences rather than from devicemd5, which yields the
     * same hash that onCreate stored. avail_memory is in megabytes and openGl is the hex text from
     * getOpenGL.
     */
    private void GetMobileInfo() {
        Print("CommanBaseActivity.GetMobileInfo");
            String condevice = sp.getString("devicemd5", "");
            JSONObject params = new JSONObject();
            try {
                params.put("mac", MAC);
                params.put("imei", imei);
                params.put("sys_model", sys_model);
                params.put("sys_version", sys_version);
                params.put("avail_memory",GetAvailMemory());
                params.put("custom_device",condevice);
                params.put("openGl",getOpenGL());
                U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Print("CommanBaseActivity.GetMobileInfo" + e.getMessage());
            }

    }

    /**
     * reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
     * lower 16; in base 16, 0x30002 prints as "30002", meaning OpenGL ES 3.2.
     */
    public String getOpenGL(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
        Print("openGl =     "+Integer.toString(configurationInfo.reqGlEsVersion, 16));
        return Integer.toString(configurationInfo.reqGlEsVersion,16);
    }

    /**
     * Returns "0" unless three conditions hold: the API level is below Q, READ_PHONE_STATE is
     * granted, and getDeviceId gives a non-empty value. The permission check uses mActivity, so
     * onCreate must have assigned it.
     */
    public String getIMEI(Context context) {
        String[] permiss = {
                android.Manifest.permission.READ_PHONE_STATE
        };
        String imei = "0";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int hasReadPermission = ContextCompat.checkSelfPermission(mActivity, permiss[0]);
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (deviceId != null && !deviceId.equals("")) {
                    imei = deviceId;
                }
            }
        }
        return imei;
    }
    //获取手机机身编码
    public static String getDeviceSerial() {
        String serialId = "null";
        try {
            Class<?> c = Class.forName("android.os.Build");
            Method get = c.getDeclaredMethod("getString", new Class<?>[]{Class.forName("java.lang.String")});
            if (!get.isAccessible()) {
                get.setAccessible(true);
            }
            serialId = (String) get.invoke(new Build(), new Object[]{"ro.serialno"});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return serialId;
    }



    /**
     * Scans every interface and formats only wlan0 as lowercase hex pairs, so bytes 0x02 and 0xAB
     * give "02:ab". With no wlan0, or after an exception, it returns whatever MAC held before.
     */
    private String getWifiMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    MAC = "";
                }

                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    sb.append(String.format("%02x:", b));
                }

                // Drops the colon that the loop leaves after the last pair.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                MAC = sb.toString();
            }
            return MAC;
        } catch (final Exception e) {
        }
        return MAC;
    }

    /**
     * Returns "wifi", "2g", "3g", "4g" or "5g". It returns the text "null" when disconnected or
     * for a type or mobile subtype not listed; an HSPA+ subtype, for example, falls through to
     * "null". Every call also sends the result as ON_CHANGE_NET_STATE.
     */
    public String GetNetState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        String netType = "null";
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network counts only when it is both connected and in state CONNECTED; otherwise
            // the result stays "null".
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        netType = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // This inner switch has no default, so an unlisted mobile subtype leaves
                        // netType as "null".
                        switch (info.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                netType = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                netType = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = "4g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                netType = "5g";
                                break;
                        }
                }
            }
        }
        Print("CommanBaseActivity.GetNetState: " + netType);
        U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netType);
        return netType;
    }

    @Override
    public void ShieldPush(String s) {
        Print("CommanBaseActivity.ShieldPush: " + s);

    }

    /**
     * Implemented by whoever sets exitListener; its method is called on the UI thread when exit is
     * confirmed.
     */
    public interface OnSureExitListener {
        void onSureExit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Print("切换屏幕");
    }

    /**
     * Available memory in whole megabytes, truncated: 3,221,225,472 bytes gives 3072.
     */
    private int GetAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return (int)(mi.availMem / (1024*1024));
    }

    /**
     * The first line of /proc/meminfo reads like "MemTotal: 3809000 kB". Splitting on whitespace
     * puts the number at index 1, and dividing by 1024 gives 3719 MB. Any failure returns 0.
     */
    private long GetTotalMemory() {//获取android总内存大小
        long TotalMem = 0;
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader,8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }

            TotalMem = Integer.valueOf(fields[1]).intValue()/1024;//获得系统总内存，单位是KB，除以1024转换为MB
            reader.close();
            return  TotalMem;
        } catch (Exception e) {
            return TotalMem;
        }
    }

    /**
     * Returns the manifest meta-data value for key as text, so an integer entry comes back as its
     * decimal string. It returns null when the key is absent or the package lookup fails.
     */
    public static String getManifestMeta(Context context,String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // 读取应用的meta-data
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData.get(key);
            if (value == null) {
                Print("not found meta key = " + key);
                return null;
            }
            return value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Print("NameNotFoundException : not found meta key = " + key);
            return null;
        }
    }

    /**
     * 将字符串放到剪贴板
     */
    protected void setClipboard(final String text) {
        // Posted to the UI thread; the clip is plain text labelled "data".
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("data", text));
            }
        });
    }

    /**
     * Sizes the buffer with available(), does a single read, and decodes the bytes as UTF-8; an
     * empty string is returned if opening or reading throws.
     */
    public String getFromAssets(final String fileName) {
        try {
            InputStream in = getResources().getAssets().open(fileName);
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            in.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * onBeginSpeaking and onStopSpeaking only log.
     */
    public void onBeginSpeaking()
    {
        Print("----onBeginSpeaking");
    }
    public void onStopSpeaking()
    {
        Print("----onStopSpeaking");
    }


    /**
     * Posts parameter as a UTF-8 form body and joins the response lines without their line breaks,
     * so lines "a" and "b" give "ab". It blocks, so call it off the main thread. A failure or a
     * 10-second timeout logs the message and returns whatever was read, often "".
     */
    public String transport(String httpUrl, String parameter) {
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置访问提交模式，表单提交
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "UTF-8");
            //设置是否允许数据流，向链接写入数据，以及获取结果
            conn.setDoOutput(true);
            conn.setDoInput(true);
            //设置超时间时
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            //获取输出流
            OutputStream urlstream = conn.getOutputStream();
            //创建输出流变量
            DataOutputStream dos = new DataOutputStream(urlstream);
            //写数据
            dos.write(parameter.getBytes("utf-8"));
            //清除此输出流并强制写出所有缓冲的输出字节。
            dos.flush();
            //关闭流
            urlstream.close();
            //将结果放入流中
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            //关闭
            in.close();

        } catch (Exception e) {
            Print(e.getMessage());
        }

        return sb.toString();
    }
    /**
     * Returns 32 lowercase hex characters, padding each byte below 0x10 with a zero so 0x0a
     * becomes "0a"; empty or null input returns "" without hashing.
     */
    public static String md5(String str) {
        //将字符转为md5;  默认32位小写
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String md5Str = "";
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bs = digester.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                int i = b & 0xff;
                String s = Integer.toHexString(i);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            md5Str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }
    /**
     * Tags the source of the id: "a|" plus the Android ID when there is one, else "s|" plus the
     * device serial.
     */
    public String getTOtelId(Context context) {
        String androidId = getAndroidId(context);
        String result = "s|";
        // getAndroidId gives "0" for a device without one.
        if (androidId.equals("0")) {
            result += getDeviceSerial();
        } else {
            result = "a|" + androidId;
        }
        return result;
    }
    /**
     * Maps the text "null" or an empty ID to "0", which getTOtelId checks to fall back to the
     * serial.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId.equals("null") || androidId.equals("")) {
            androidId = "0";
        }
        return androidId;
    }

    /**
     * For each cutout rectangle, sends ON_NOTCH with its width in landscape or its height in
     * portrait. A portrait rect from top 0 to bottom 80 sends "80"; any other orientation sends
     * nothing.
     */
    public void GetScreenHight() {
        Print("CommonBaseActivity GetScreenHight");
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Print("Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Print("高度:" + rect.bottom + "   " + rect.top + "   " + rect.left + "   " + rect.right);
                        int orientation = mContext.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ScreenHight = rect.right - rect.left;
                            U3DInterface.SendMessage(MessageType.ON_NOTCH, String.valueOf(ScreenHight));
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ScreenHight = rect.bottom - rect.top;
                            U3DInterface.SendMessage(MessageType.ON_NOTCH, String.valueOf(ScreenHight));
                        }
                    }
                }
            }
        });
    }
    /**
     * The cutout extent sent last; with several rectangles it ends as the last one's value.
     */
    private int ScreenHight = 0;

    private void SaveLastLoginTime(){
    }

    /**
     * Resends the network state only on a change: a new active type, or loss of connection after
     * having one. Because lastType starts at -1, the first connected broadcast always triggers
     * GetNetState. A network counts only while getBackgroundDataSetting is true; switching from
     * Wi-Fi to mobile sends once, and repeated Wi-Fi broadcasts send nothing.
     */
    private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Print("CommanBaseActivity.onReceive" + intent.getAction());
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            boolean connected = info != null && manager.getBackgroundDataSetting();
            if (connected) {
                int type = info.getType();
                if (lastType != type) {
                    lastType = type;
                    GetNetState();
                }
            } else {
                if (lastType != -1) {
                    lastType = -1;
                    GetNetState();
                }
            }
        }
    };
}
