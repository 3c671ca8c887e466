package com.eldedex.game.login2;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldedex.game.GameSdk;
import com.eldedex.game.http.bean.UserData;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The accounts logged in on this device (latest first) and the last session's token and login
 * type, kept for auto-login.
 */
public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GameSdk.getInstance().getContext().getSharedPreferences("gs_account", Context.MODE_PRIVATE);
    }

    /** Called after each login: keeps the session's token, the login type and the account name. */
    public void saveLoginType(int loginType) {
        LocalToken saved = getLocalToken();
        ArrayList<String> names = saved == null ? new ArrayList<>() : saved.getAccounts();
        UserData user = SessionManager.INSTANCE.getUserData();
        if (user != null && user.getUsername() != null) {
            names.remove(user.getUsername());
            names.add(0, user.getUsername());
        }
        prefs().edit().putInt("loginType", loginType).putString("token", SessionManager.INSTANCE.getAuthToken())
                .putString("accounts", new JSONArray(names).toString()).apply();
    }

    /** null when nothing is saved. */
    public LocalToken getLocalToken() {
        SharedPreferences p = prefs();
        if (!p.contains("accounts")) return null;
        LocalToken token = new LocalToken();
        token.parseAccounts(p.getString("accounts", ""));
        token.setTokenText(p.getString("token", null));
        token.setLoginType(p.getInt("loginType", 0));
        return token;
    }

    public void removeAccount(String name) {
        LocalToken saved = getLocalToken();
        if (saved == null) return;
        ArrayList<String> names = saved.getAccounts();
        // The saved token is the first account's: deleting that account forgets its session too.
        boolean current = !names.isEmpty() && names.get(0).equals(name);
        names.remove(name);
        SharedPreferences.Editor editor = prefs().edit().putString("accounts", new JSONArray(names).toString());
        if (current) editor.remove("token").remove("loginType");
        editor.apply();
    }

    /** Forgets the saved session (the account names stay for the drop-down). */
    public void clear() {
        prefs().edit().remove("token").remove("loginType").apply();
    }
}
