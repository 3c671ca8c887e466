/*
 * Initializes the Meta Audience Network SDK with the application context, but only when its
 * rewarded-video class can be loaded; otherwise it logs and returns.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.util.Log
import com.facebook.ads.AudienceNetworkAds

object MetaAdHelper {
    /**
     * 初始化Meta广告
     */
    fun init(activity: Activity) {
        try {
            // 检查是否有Meta广告对象
            Class.forName("com.facebook.ads.RewardedVideoAd")
        } catch (e: ClassNotFoundException) {
            Log.d("GSMetaAdImpl", "no meta ad")
            return
        }
        AudienceNetworkAds.initialize(activity.applicationContext)
    }
}
