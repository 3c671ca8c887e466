// Stand-in for the TopOn/AnyThink ad SDK: splash ad callbacks.
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public abstract class ATSplashAdEZListener {
    public abstract void onAdLoaded();

    public abstract void onNoAdError(AdError adError);

    public abstract void onAdShow(ATAdInfo adInfo);

    public abstract void onAdClick(ATAdInfo adInfo);

    public abstract void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo extraInfo);
}
