/*
 * Holds the account's binds as one nullable ThirdInfo per provider. toMap lists them under keys
 * equal to the property names, and ThirdInfo carries each bind's state and ids.
 */
package com.eldedex.game.innerbean

/** The account's binds, one entry per provider. */
class BindInfo {
    var bindFB: ThirdInfo? = null
    var bindGoogle: ThirdInfo? = null
    var bindEmail: ThirdInfo? = null
    var bindVK: ThirdInfo? = null
    var bindPlay: ThirdInfo? = null
    var bindLine: ThirdInfo? = null
    var bindTwitter: ThirdInfo? = null
    var bindNaver: ThirdInfo? = null
    var bd94hi: ThirdInfo? = null
    var bdTapTap: ThirdInfo? = null
    var bdPPID: ThirdInfo? = null
    var signApple: ThirdInfo? = null
    var bdTiktok: ThirdInfo? = null
    var bdKakao: ThirdInfo? = null
    var bdTelegram: ThirdInfo? = null
    var bdEpic: ThirdInfo? = null
}

/**
 * mapOf keeps insertion order and always has all 16 keys; an absent provider maps to null rather
 * than being left out, e.g. bindFB = null gives "bindFB" to null.
 */
fun BindInfo.toMap(): Map<String, ThirdInfo?> = mapOf(
    "bindFB" to bindFB, "bindGoogle" to bindGoogle, "bindEmail" to bindEmail, "bindVK" to bindVK,
    "bindPlay" to bindPlay, "bindLine" to bindLine, "bindTwitter" to bindTwitter, "bindNaver" to bindNaver,
    "bd94hi" to bd94hi, "bdTapTap" to bdTapTap, "bdPPID" to bdPPID, "signApple" to signApple,
    "bdTiktok" to bdTiktok, "bdKakao" to bdKakao, "bdTelegram" to bdTelegram, "bdEpic" to bdEpic
)

/** One provider's bind: bid is its open type, buid the provider's account id. */
class ThirdInfo {
    var isBind: Boolean = false
    var otherAccountName: String = ""
    var bid: String? = null
    var buid: String? = null
}

/**
 * As a data class, two values are equal when all four fields match.
 */
data class ThirdLoginInfo(val uid: String, val openType: String, val otherAccountName: String, val authToken: String)

interface DataCallBack<T> {
    fun onSuccess(data: T)

    fun onFailure(message: String)
}
