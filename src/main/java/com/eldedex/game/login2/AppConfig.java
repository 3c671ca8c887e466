/*
 * Holds one shared set of boolean switches. load reflects over the public fields, reads the
 * manifest meta-data entry named like each boolean field, and parses it into that field.
 */
package com.eldedex.game.login2;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The app's switches for the SDK screens, each set by a manifest meta-data entry of the same name
 * (true/false) when present.
 */
public class AppConfig {
    public static final AppConfig instance = new AppConfig();

    public boolean debugEnabled;
    public boolean isMenuEnabled = true;
    public boolean showLogo;
    public boolean hideLogout;
    public boolean switchAccountEnabled = true;
    public boolean showUid = true;
    public boolean dmaEnabled;
    public boolean comoBannerEnabled;
    public boolean trashHidden;
    public boolean showBoundLabel;
    public boolean forceBind;
    public boolean directAutoLogin;
    public boolean emailLoginDisabled;
    public boolean isSkipVerify;
    public boolean loginV2;

    public static AppConfig getInstance() {
        return instance;
    }

    public void load(Context context) {
        try {
            // getFields also returns the public static instance, but its type is AppConfig, so
            // only the boolean fields are read.
            for (Field f : AppConfig.class.getFields()) {
                String v = f.getType() == boolean.class ? MetaDataReader.INSTANCE.getString(context, f.getName()) : null;
                // An absent entry leaves the field's default. Any text other than "true" (case
                // ignored) sets false.
                if (v != null) f.setBoolean(this, Boolean.parseBoolean(v));
            }
        } catch (IllegalAccessException e) {
            // getFields returns only public fields, so an access error is wrapped unchecked rather
            // than declared.
            throw new IllegalStateException(e);
        }
    }
}
