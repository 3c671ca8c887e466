/*
 * Gson-mapped settings with an app token and a production flag read from the "environment" field
 * through BooleanTypeAdapter.
 */
package com.eldedex.game.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class AdjustConfig(
    @SerializedName("appToken")
    val appToken: String?,
    @SerializedName("environment")
    @JsonAdapter(BooleanTypeAdapter::class)
    val production: Boolean,
)
