package com.eldedex.game.http.bean

import com.eldedex.game.login2.X3Q

/**
 * All three fields are nullable, so callers must handle missing values.
 */
data class AIHelpConfig(

    @X3Q("appkey")
    val appkey: String?,
    @X3Q("domain")
    val domain: String?,
    @X3Q("appid")
    val appid: String?
)
