/*
 * Reads and writes SharedPreferences values by file name and key, each file opened in private
 * mode. Every read falls back to the given default. Every write goes through apply, so it is
 * queued rather than awaited. The player's consent to the agreement is a boolean under a fixed key
 * in a common file.
 */
package com.eldedex.game.login2

import android.content.Context
import android.content.SharedPreferences

/** Typed SharedPreferences helpers (file, key) and the player's consent to the agreement. */
object AgreementPrefs {
    private const val COMMON = "gs_common_prefs"
    private const val AGREED = "agreement_agreed"

    private fun prefs(ctx: Context, file: String): SharedPreferences = ctx.getSharedPreferences(file, Context.MODE_PRIVATE)

    /**
     * A null from getString is replaced by def, so callers always get a non-null String.
     */
    fun get(ctx: Context, file: String, key: String, def: String): String = prefs(ctx, file).getString(key, def) ?: def

    fun getString(ctx: Context, file: String, key: String, def: String): String = get(ctx, file, key, def)

    fun put(ctx: Context, file: String, key: String, value: String) = prefs(ctx, file).edit().putString(key, value).apply()

    fun putValue(ctx: Context, file: String, key: String, value: String) = put(ctx, file, key, value)

    fun remove(ctx: Context, file: String, key: String?) = prefs(ctx, file).edit().remove(key).apply()

    /** A copy, so the caller may change it. */
    fun getStringSet(ctx: Context, file: String, key: String, def: Set<String>): MutableSet<String> =
        LinkedHashSet(prefs(ctx, file).getStringSet(key, def) ?: def)

    /**
     * Stores a fresh LinkedHashSet built from value rather than the caller's own set object.
     */
    fun putStringSet(ctx: Context, file: String, key: String, value: Set<String>) =
        prefs(ctx, file).edit().putStringSet(key, LinkedHashSet(value)).apply()

    fun getBoolean(ctx: Context, file: String, key: String, def: Boolean): Boolean = prefs(ctx, file).getBoolean(key, def)

    fun putBoolean(ctx: Context, file: String, key: String, value: Boolean) = prefs(ctx, file).edit().putBoolean(key, value).apply()

    fun getInt(ctx: Context, file: String, key: String, def: Int): Int = prefs(ctx, file).getInt(key, def)

    fun putInt(ctx: Context, file: String, key: String, value: Int) = prefs(ctx, file).edit().putInt(key, value).apply()

    /**
     * False until saveAgreed or setAgreed(true) has stored true in the common file.
     */
    fun isAgreed(ctx: Context): Boolean = getBoolean(ctx, COMMON, AGREED, false)

    fun setAgreed(ctx: Context, agreed: Boolean) = putBoolean(ctx, COMMON, AGREED, agreed)

    fun saveAgreed(ctx: Context) = setAgreed(ctx, true)
}
