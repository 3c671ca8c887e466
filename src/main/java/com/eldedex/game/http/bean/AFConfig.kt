package com.eldedex.game.http.bean

import com.eldedex.game.login2.IZA
import com.eldedex.game.login2.X3Q

/**
 * production is read from the "environment" key through BooleanTypeAdapter.
 */
data class AFConfig(
    @X3Q("devKey")
    val devKey: String?,
    @X3Q("environment")
    @IZA(BooleanTypeAdapter::class)
    val production: Boolean
)
