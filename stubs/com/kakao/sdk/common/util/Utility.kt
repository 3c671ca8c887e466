// Stand-in for Kakao SDK: the key hash (Base64 SHA-1 of the app's signing certificate; empty when unsigned).
package com.kakao.sdk.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

object Utility {
    fun getKeyHash(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        val cert = info.signingInfo?.apkContentsSigners?.firstOrNull() ?: return ""
        return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(cert.toByteArray()), Base64.NO_WRAP)
    }
}
