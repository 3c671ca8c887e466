package com.eldedex.game.http.bean

import com.eldedex.game.login2.X3Q

/**
 * agreement and privacy are non-null. The other four texts may be null.
 */
data class Agreement(
    @X3Q("agreement")
    val agreement: String,
    @X3Q("privacy")
    val privacy: String,
    @X3Q("tsNotAgree")
    val thirdAgreement: String?,
    @X3Q("unRegAgree")
    val unRegAgreement: String?,
    @X3Q("prototalSBCM")
    val prototalSBCM: String?,
    @X3Q("prototalFDML")
    val prototalFDML: String?
)
