/*
 * Starts the Singular SDK only when both a key and a secret are found in the app's metadata. If
 * either value is missing, the SDK is left uninitialized.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.singular.sdk.SingularLinkParams

object SingularHelper {
    fun init(activity: Activity) {
        val key: String? = MetaDataReader.getString(activity, "Singular_SDK_KEY")
        val secret: String? = MetaDataReader.getString(activity, "Singular_SDK_SECRET")
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            return
        }
        val config = SingularConfig(key, secret)
        // The activity's current intent is passed in so that a link which launched the activity
        // can be delivered to onDeepLink.
        config.withSingularLink(activity.getIntent(), SingularHelper::onDeepLink)
        Log.d("GSSingular", "init")
        Singular.init(activity, config)
    }

    private fun onDeepLink(params: SingularLinkParams) {
        val deeplink: String? = params.getDeeplink()
        val passthrough: String? = params.getPassthrough()
        val isDeferredLink: Boolean = params.isDeferred()
    }
}
