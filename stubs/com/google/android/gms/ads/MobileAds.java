// Stand-in for Google Mobile Ads: start-up reports this SDK ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        System.out.println("[StandIn MobileAds] initialize " + context.getPackageName());
        AdapterStatus ready = new AdapterStatus() { };
        // One empty entry keyed by this class, not one per mediation adapter.
        listener.onInitializationComplete(() -> Collections.singletonMap(MobileAds.class.getName(), ready));
    }
}
