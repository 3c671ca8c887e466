/*
 * Holds the process-wide login session in a singleton: the current user, auth token, tips, role,
 * init data and flags. parseLoginData fills the user and token from a login response and notifies
 * the trackers and callbacks. parseBindData and parseUserCenterData update parts of the session,
 * and logout clears the user-related fields. toQGUserData and toBindInfo convert the stored
 * UserData into the public QG beans, so they reflect whatever was parsed last.
 */
package com.eldedex.game.login2

import android.util.Log
import com.eldedex.game.GameSdk
import com.eldedex.game.bean.QGRoleInfo
import com.eldedex.game.bean.QGUserBindInfo
import com.eldedex.game.bean.QGUserData
import com.eldedex.game.http.bean.Agreement
import com.eldedex.game.http.bean.InitData
import com.eldedex.game.http.bean.LoginData
import com.eldedex.game.http.bean.NoticeBean
import com.eldedex.game.http.bean.UserCenterData
import com.eldedex.game.http.bean.UserData
import com.eldedex.game.innerbean.BindInfo
import com.gamesdk.core.DataTowerManager
import com.google.gson.Gson

object SessionManager {
    /**
     * userData, userCenterData and authToken can only change inside this object, through the parse
     * methods or logout.
     */
    var userData: UserData? = null
        private set

    var userCenterData: UserCenterData? = null
        private set

    var authToken: String? = null
        private set

    var tips: String? = null

    var tipsId: Long = 0L
        @JvmName("setTipsId")
        set

    var roleInfo: QGRoleInfo? = null

    var agreement: Agreement? = null

    var initData: InitData = InitData()

    var notices: List<NoticeBean> = emptyList()

    var sessionKey: String = ""

    var clientId: String = ""

    var ready: Boolean = false
        @JvmName("isReady")
        get
        @JvmName("setReady")
        set

    var accountFlagged: Boolean = false
        @JvmName("isAccountFlagged")
        get
        @JvmName("setAccountFlagged")
        set

    /**
     * Both a user and a non-empty token are required. logout does not clear authToken, so after
     * logout this returns false only because userData is null.
     */
    fun isLoggedIn(): Boolean {
        val data = userData
        val token = authToken
        return data != null && token != null && token.isNotEmpty()
    }

    /**
     * Clears the user-level state and GameSdk.roleId, then logs out of HelpshiftHelper and
     * TikTokEventTracker. Init data, notices, agreement, sessionKey and clientId are kept.
     */
    fun logout() {
        userData = null
        tips = null
        userCenterData = null
        accountFlagged = false
        roleInfo = null
        GameSdk.roleId = null
        tipsId = 0L
        HelpshiftHelper.logout()
        TikTokEventTracker.logout()
    }

    /**
     * Returns true when the JSON parses, even if Gson yields null. In that case the previous user
     * and token stay in place and the login type is still saved. An exception returns false, and
     * any fields already assigned stay assigned.
     */
    fun parseLoginData(dataStr: String, loginType: Int): Boolean {
        return try {
            val loginData = Gson().fromJson(dataStr, LoginData::class.java)
            if (loginData != null) {
                authToken = loginData.authToken
                userData = loginData.userData
                tips = loginData.tips
                // A missing tipsId is stored as 0.
                tipsId = loginData.tipsId ?: 0L
            }
            AccountStore.getInstance().saveLoginType(loginType)
            val ud = userData
            // A new user is reported and, if a register callback is set, passed to it before the
            // general login hooks below run.
            if (ud != null && ud.isNewUser) {
                val uid = ud.uid
                val username = ud.username
                val openType = ud.openType
                Log.d("GSDataManager", "new User:$uid $openType")
                NewUserReporter.report(uid, username, "" + openType)
                if (GameSdk.getInstance().registerCallback != null) {
                    GameSdk.getInstance().registerCallback.succeed(uid, username)
                }
            }
            if (ud != null) {
                // A null uid or username is passed to the trackers as an empty string.
                HelpshiftHelper.login(ud.uid ?: "", ud.username ?: "")
                TikTokEventTracker.trackLogin(ud.uid ?: "", ud.username ?: "", "" + ud.openType)
                DataTowerManager.setAccountId(ud.uid ?: "")
            }
            true
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseLoginData " + e.message)
            false
        }
    }

    /**
     * A null or unparseable input leaves the bind info unchanged. If no userData is stored, the
     * parsed result is discarded.
     */
    fun parseBindData(s: String?) {
        try {
            val parsedBindInfo = Gson().fromJson(s, BindInfo::class.java)
            if (parsedBindInfo != null) {
                userData?.bindInfo = parsedBindInfo
            }
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseBindData " + e.message)
        }
    }

    /**
     * Returns true even when parsing yields null, which keeps the previous userCenterData. Only a
     * parse exception returns false.
     */
    fun parseUserCenterData(s: String?): Boolean {
        return try {
            val parsedUserCenterData = Gson().fromJson(s, UserCenterData::class.java)
            if (parsedUserCenterData != null) {
                userCenterData = parsedUserCenterData
            }
            true
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseUserCenterData " + e.message)
            false
        }
    }

    fun toQGUserData(): QGUserData? {
        val qgUserData = QGUserData()
        // Returns null when no user is stored.
        val ud = userData ?: return null
        qgUserData.uid = ud.uid
        qgUserData.displayUid = ud.displayUid
        qgUserData.userName = ud.username
        qgUserData.token = ud.token
        qgUserData.isGuest = ud.isGuest
        qgUserData.isNewUser = ud.isNewUser
        qgUserData.isPreReg = ud.isPreRegister
        // An empty or "0" openType falls back by account kind. A guest gets "1" and any other user
        // gets "13", so a non-guest with "0" ends up with "13".
        qgUserData.openType = if (!ud.openType.isNullOrEmpty() && ud.openType != "0") {
            ud.openType.toString()
        } else if (ud.isGuest) {
            "1"
        } else {
            "13"
        }
        return qgUserData
    }

    /**
     * Each bind entry that is present copies its isBind flag and account name, and absent entries
     * keep the QGUserBindInfo defaults. bd94hi copies only the flag.
     */
    fun toBindInfo(): QGUserBindInfo {
        val qgUserBindInfo = QGUserBindInfo()
        val bindInfo = userData?.bindInfo
        if (bindInfo != null) {
            bindInfo.bindFB?.let {
                qgUserBindInfo.isBindFacebook = it.isBind
                qgUserBindInfo.fbAccountName = it.otherAccountName
            }
            bindInfo.bindGoogle?.let {
                qgUserBindInfo.isBindGoogle = it.isBind
                qgUserBindInfo.googleAccountName = it.otherAccountName
            }
            bindInfo.bindEmail?.let {
                qgUserBindInfo.isBindEmail = it.isBind
                qgUserBindInfo.emailAccountName = it.otherAccountName
            }
            bindInfo.bindVK?.let {
                qgUserBindInfo.isBindVk = it.isBind
                qgUserBindInfo.vkAccountName = it.otherAccountName
            }
            bindInfo.bindPlay?.let {
                qgUserBindInfo.isBindPlay = it.isBind
                qgUserBindInfo.playAccountName = it.otherAccountName
            }
            bindInfo.bindLine?.let {
                qgUserBindInfo.isBindLine = it.isBind
                qgUserBindInfo.lineAccountName = it.otherAccountName
            }
            bindInfo.bindTwitter?.let {
                qgUserBindInfo.isBindTwitter = it.isBind
                qgUserBindInfo.twitterAccountName = it.otherAccountName
            }
            bindInfo.bindNaver?.let {
                qgUserBindInfo.isBindNaver = it.isBind
                qgUserBindInfo.naverAccountName = it.otherAccountName
            }
            bindInfo.bd94hi?.let {
                qgUserBindInfo.isBind94Hi = it.isBind
            }
            bindInfo.bdTapTap?.let {
                qgUserBindInfo.isBindTapTap = it.isBind
                qgUserBindInfo.tapTapAccountName = it.otherAccountName
            }
            bindInfo.bdPPID?.let {
                qgUserBindInfo.isBindPPID = it.isBind
                qgUserBindInfo.ppidAccountName = it.otherAccountName
            }
            bindInfo.signApple?.let {
                qgUserBindInfo.isBindApple = it.isBind
                qgUserBindInfo.appleAccountName = it.otherAccountName
            }
            bindInfo.bdTiktok?.let {
                qgUserBindInfo.isBindTikTok = it.isBind
                qgUserBindInfo.tiktokAccountName = it.otherAccountName
            }
            bindInfo.bdKakao?.let {
                qgUserBindInfo.isBindKaKao = it.isBind
                qgUserBindInfo.kakaoAccountName = it.otherAccountName
            }
        }
        // The phone fields follow mobile: a non-empty value sets the number, and an empty one
        // clears it. A null mobile or no user leaves the defaults.
        userData?.mobile?.let {
            if (it.isNotEmpty()) {
                qgUserBindInfo.isBindPhone = true
                qgUserBindInfo.phoneNum = it
            } else {
                qgUserBindInfo.isBindPhone = false
                qgUserBindInfo.phoneNum = ""
            }
        }
        return qgUserBindInfo
    }
}
