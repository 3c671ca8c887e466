package com.eldedex.game.http.bean

import com.eldedex.game.login2.IZA
import com.eldedex.game.login2.X3Q

/**
 * production is read from the "environment" key through BooleanTypeAdapter.
 */
data class AdjustConfig(
    @X3Q("appToken")
    val appToken: String?,
    @X3Q("environment")
    @IZA(BooleanTypeAdapter::class)
    val production: Boolean,
)
