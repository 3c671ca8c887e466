package com.eldedex.game.firebase;

import android.content.Context;
import android.os.Bundle;

import com.eldedex.game.GameSdk;
import com.eldedex.game.login2.AgreementPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's Firebase entry: custom events and the DMA consent to Firebase Analytics.
 */
public class HWFirebaseManager {
    private static HWFirebaseManager instance;
    private final Context context;

    private HWFirebaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HWFirebaseManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HWFirebaseManager(context);
        }
        return instance;
    }

    public static HWFirebaseManager getInstance() {
        return getInstance(GameSdk.getInstance().getContext());
    }

    public void logCustomEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    /** The player's Firebase choice on the DMA screens: SDK_DMA_OPTION firebase 1/0 and had_show kept, every consent type granted or denied. */
    public void setDMAConfig(boolean enabled) {
        AgreementPrefs.INSTANCE.putInt(context, "SDK_DMA_OPTION", "firebase", enabled ? 1 : 0);
        AgreementPrefs.INSTANCE.putBoolean(context, "SDK_DMA_OPTION", "had_show", true);
        Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) consent.put(type, status(enabled));
        FirebaseAnalytics.getInstance(context).setConsent(consent);
    }

    /** Ad personalisation and ad user data as the player chose them. */
    public void setConsent(boolean ad, boolean userData) {
        Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
        consent.put(ConsentType.AD_PERSONALIZATION, status(ad));
        consent.put(ConsentType.AD_USER_DATA, status(userData));
        FirebaseAnalytics.getInstance(context).setConsent(consent);
    }

    private static ConsentStatus status(boolean granted) {
        return granted ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }
}
