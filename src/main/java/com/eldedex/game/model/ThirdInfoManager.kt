/*
 * Stores third-party login records and one bind record as JSON text in the "gs_common_prefs"
 * preferences through AgreementPrefs. The login records form a Gson-encoded list keyed by uid.
 * Each public call reloads the whole list, changes it in memory and writes the whole list back, so
 * nothing is cached between calls.
 */
package com.eldedex.game.model

import android.util.Log
import com.eldedex.game.GameSdk
import com.eldedex.game.innerbean.ThirdLoginInfo
import com.eldedex.game.login2.AgreementPrefs
import com.eldedex.game.utils.log.QGLog
import com.google.gson.Gson
import org.json.JSONObject

private typealias ThirdLoginInfoListType = com.google.gson.reflect.TypeToken<List<ThirdLoginInfo>>
/**
 * The list key; the bind record uses its own key in the same preferences, so saving one never
 * overwrites the other.
 */
private const val THIRD_LOGIN_INFO_SP_KEY = "thirdLoginInfoV2"
private const val BIND_THIRD_INFO_SP_KEY = "bindThirdInfo"
object ThirdInfoManager {

    private fun saveThirdLoginInfoList(list: List<ThirdLoginInfo>) {
        val json = Gson().toJson(list)
        Log.d("GSThirdLoginInfoManager", "saveThirdLoginInfo: ${list.map { it.uid }}")
        AgreementPrefs.put(GameSdk.instance.context, "gs_common_prefs", THIRD_LOGIN_INFO_SP_KEY, json)
    }

    fun removeThirdLoginInfo(uid: String) {
        Log.d("GSThirdLoginInfoManager", "removeThirdLoginInfo: $uid")
        // A missing or undecodable list counts as empty. Only the first record with this uid is
        // removed, and preferences are rewritten only when a record was found.
        val list = (loadThirdLoginInfoList() ?: listOf()).toMutableList()
        val idx = list.indexOfFirst { it.uid == uid }
        if (idx != -1) {
            list.removeAt(idx)
            saveThirdLoginInfoList(list)
        } else {
            Log.d("GSThirdLoginInfoManager", "not found third login info for $uid")
        }
    }

    /**
     * The "[]" default makes an absent key decode to an empty list. The nullable return covers
     * Gson yielding null, for example for empty stored text.
     */
    private fun loadThirdLoginInfoList(): List<ThirdLoginInfo>? {
        val json =
            AgreementPrefs.get(GameSdk.instance.context, "gs_common_prefs", THIRD_LOGIN_INFO_SP_KEY, "[]")
        QGLog.d("GSThirdLoginInfoManager", "getThirdLoginInfoList: $json")
        return Gson().fromJson(
            json,
            object : ThirdLoginInfoListType() {}.type
        )
    }

    /**
     * Works as an upsert: any record with the same uid is dropped and the new one appended, so the
     * latest save goes last; saving a into [a, b] gives [b, a].
     */
    fun saveThirdLoginInfo(uid: String, openType: String, otherAccountName: String, authToken: String) {
        val newInfo = ThirdLoginInfo(uid, openType, otherAccountName, authToken)
        val list = (loadThirdLoginInfoList() ?: listOf()).toMutableList()
        val idx = list.indexOfFirst { it.uid == newInfo.uid }
        if (idx != -1) {
            list.removeAt(idx)
        }
        list.add(newInfo)
        saveThirdLoginInfoList(list)
    }

    fun findThirdLoginInfo(uid: String): ThirdLoginInfo? {
        val list = loadThirdLoginInfoList() ?: return null
        return list.find { it.uid == uid }
    }

    /**
     * Keeps a single record that each call replaces. With org.json, putting a null value removes
     * that key, so null arguments are simply absent from the stored JSON.
     */
    fun saveThirdBindInfo(userOpenId: String?, otherAccountName: String?, openType: String, accessToken: String?, appToken: String?) {
        val json = JSONObject()
        json.put("openType", openType)
        json.put("userOpenId", userOpenId)
        json.put("otherAccountName", otherAccountName)
        json.put("accessToken", accessToken)
        json.put("appToken", appToken)
        Log.d("GSThirdLoginInfoManager", "saveThirdBindInfo: $openType $userOpenId")
        AgreementPrefs.put(GameSdk.instance.context, "gs_common_prefs", BIND_THIRD_INFO_SP_KEY, json.toString())
    }
}
