/*
 * Gson-mapped agreement texts. agreement and privacy are declared non-null, while the other four
 * fields are nullable, and two of them are read from JSON keys that differ from their property
 * names.
 */
package com.eldedex.game.http.bean

import com.google.gson.annotations.SerializedName

data class Agreement(
    @SerializedName("agreement")
    val agreement: String,
    @SerializedName("privacy")
    val privacy: String,
    @SerializedName("tsNotAgree")
    val thirdAgreement: String?,
    @SerializedName("unRegAgree")
    val unRegAgreement: String?,
    @SerializedName("prototalSBCM")
    val prototalSBCM: String?,
    @SerializedName("prototalFDML")
    val prototalFDML: String?
)
