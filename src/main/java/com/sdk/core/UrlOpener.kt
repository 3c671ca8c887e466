package com.sdk.core

import android.app.Activity
import android.util.Log
import android.webkit.URLUtil
import com.eldedex.game.activity.HWWebViewActivity

/** Opens a web address in the SDK's web screen; anything else (such as an open-type code) is ignored. */
object UrlOpener {
    fun open(activity: Activity, url: String) {
        if (!URLUtil.isNetworkUrl(url)) {
            Log.d("GSUrlOpener", "not a web address: $url")
            return
        }
        HWWebViewActivity.open(activity, "", url)
    }
}
