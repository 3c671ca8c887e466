// Stand-in for QooApp open SDK: signs in the account system property standin.qoo.account names, else reports "cancel".
package com.qooapp.opensdk;

import android.app.Activity;

import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QooAppOpenSDK {
    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();
    private String account;

    public static QooAppOpenSDK getInstance() {
        return INSTANCE;
    }

    private static String json(String message, String... data) {
        try {
            JSONObject d = new JSONObject();
            for (int i = 0; i < data.length; i += 2) d.put(data[i], data[i + 1]);
            return new JSONObject().put("code", 200).put("message", message).put("data", d).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        callback.onSuccess(json("initialized " + activity.getPackageName()));
    }

    public void login(QooAppCallback callback, Activity activity) {
        String name = System.getProperty("standin.qoo.account");
        if (name == null || name.isEmpty()) {
            callback.onError("cancel");
            return;
        }
        account = name;
        callback.onSuccess(json("login", "user_id", name, "name", name, "token", "token-" + name));
    }

    public void logout(QooAppCallback callback, Activity activity) {
        String was = account;
        account = null;
        callback.onSuccess(json("logout " + was));
    }
}
