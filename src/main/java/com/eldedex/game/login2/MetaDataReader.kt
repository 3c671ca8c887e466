package com.eldedex.game.login2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Reads the application's manifest meta-data.
 */
object MetaDataReader {
    /** Countries where the DMA consent screens are shown (the EEA). */
    private val DMA_COUNTRIES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"
    )

    private fun metaData(context: Context): Bundle? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** The value as a string, or null when the key is absent. */
    fun getString(context: Context, key: String): String? = metaData(context)?.get(key)?.toString()

    /** The value as a string, "" when the key is absent. */
    fun readString(context: Context, key: String): String = getString(context, key) ?: ""

    /** true for a boolean true or the text "true". */
    fun getBoolean(context: Context, key: String): Boolean = getString(context, key).toBoolean()

    fun readInt(context: Context, key: String, default: Int): Int = getString(context, key)?.toIntOrNull() ?: default

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun isCountrySupported(countryCode: String?): Boolean = countryCode?.uppercase() in DMA_COUNTRIES

    /** The language the SDK's web pages are asked for: the device's, as a BCP 47 tag. */
    val clientLang: String
        get() = java.util.Locale.getDefault().toLanguageTag()

    fun md5(text: String): String =
        java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
