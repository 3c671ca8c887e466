/*
 * Passes an AppsFlyer conversion listener straight to the shared AppsFlyerHelper instance and adds
 * no logic of its own.
 */
package com.eldedex.game;

import com.appsflyer.AppsFlyerConversionListener;
import com.gamesdk.core.AppsFlyerHelper;

public class AppsFlyerManager {

    public static void setConversionListener(final AppsFlyerConversionListener conversionListener){
        AppsFlyerHelper.getInstance().setConversionListener(conversionListener);
    }

}
