/*
 * Gson-mapped holder for an app key, a domain and an app id, all declared nullable.
 */
package com.eldedex.game.http.bean

import com.google.gson.annotations.SerializedName

data class AIHelpConfig(

    @SerializedName("appkey")
    val appkey: String?,
    @SerializedName("domain")
    val domain: String?,
    @SerializedName("appid")
    val appid: String?
)
