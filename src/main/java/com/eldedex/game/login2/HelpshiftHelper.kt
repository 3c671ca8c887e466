/*
 * Wraps the Helpshift support SDK behind an installed flag. install reads the app id and domain
 * name through MetaDataReader and gives up if either is empty; otherwise it builds an options map
 * and calls Helpshift.install. Only a successful install sets installed, and every other method
 * returns at once while it is false, so token, push and user calls made before install, or after a
 * skipped or failed one, are dropped.
 */
package com.eldedex.game.login2

import android.app.Application
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import com.helpshift.Helpshift
import com.helpshift.UnsupportedOSVersionException
import java.util.HashMap

/**
 * 初始化Helpshift
 */
object HelpshiftHelper {
     private var installed = false
    /**
     * 初始化Helpshift
     *
     * @param application 可以从这个application中读取配置
     */
    fun install(application: Application) {
        // 先读取app id 和 domain name，没有就不启用Helpshift
        val appId = MetaDataReader.readString(application, "HS_App_Id")
        val domainName = MetaDataReader.readString(application, "HS_Domain_Name")
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(domainName)) {
            return
        }

        // 读取配置
        val options: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        options.put("enableInAppNotification", MetaDataReader.getBoolean(application, "HS_InAppNotification"))
        // When no orientation is configured, readInt falls back to SCREEN_ORIENTATION_UNSPECIFIED,
        // passed as its default.
        options.put("screenOrientation", MetaDataReader.readInt(application, "HS_ScreenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED))
        options.put("enableLogging", MetaDataReader.getBoolean(application, "HS_Logging"))
        // 通知相关
        var drawableStr = MetaDataReader.readString(application, "HS_NotificationIcon")
        // Icon and sound names are turned into resource ids with ResourceUtils under "drawable" or
        // "raw"; an empty name leaves its key out of the map entirely.
        if (!TextUtils.isEmpty(drawableStr)) {
            options.put("notificationIcon", ResourceUtils.getIdentifier(application, "drawable", drawableStr))
        }
        drawableStr = MetaDataReader.readString(application, "HS_NotificationLargeIcon")
        if (!TextUtils.isEmpty(drawableStr)) {
            options.put("notificationLargeIcon", ResourceUtils.getIdentifier(application, "drawable", drawableStr))
        }
        val soundStr = MetaDataReader.readString(application, "HS_NotificationSoundId")
        if (!TextUtils.isEmpty(soundStr)) {
            options.put("notificationSoundId", ResourceUtils.getIdentifier(application, "raw", soundStr))
        }
        val channelIDStr = MetaDataReader.readString(application, "HS_NotificationChannelId")
        if (!TextUtils.isEmpty(channelIDStr)) {
            options.put("notificationChannelId", channelIDStr)
        }

        // 安装Helpshift
        try {
            // If the Helpshift class cannot be loaded, install logs and returns before any
            // Helpshift call, and installed stays false.
            Class.forName("com.helpshift.Helpshift")
        } catch (e: Exception) {
            Log.e("GSHelpshiftHelper", "class forName exception " + e.message);
            return
        }
        try {
            Helpshift.install(application, appId, domainName, options)
            installed = true
        } catch (e: UnsupportedOSVersionException) {
            Log.e("GSHelpshiftHelper", "exception " + e.message);
        }
    }

    /**
     * 获取到 Firebase 的 token 后，将其传给 Helpshift，以便其发送推送通知
     */
    fun registerPushToken(firebaseNewToken: String) {
        if (!installed) {
            return
        }
        Helpshift.registerPushToken(firebaseNewToken)
    }

    /**
     * 将推送数据交给 Helpshift 处理
     *
     * @param data 推送数据
     */
    fun handlePush(data: Map<String, String>) {
        if (!installed) {
            return
        }
        Helpshift.handlePush(data)
    }

    /**
     * 用户身份认证
     *
     * @param userId   用户ID
     * @param userName 用户名
     */
    fun login(userId: String, userName: String) {
        if (!installed) {
            return
        }
        val userConfig: MutableMap<String?, String?> = HashMap<String?, String?>()
        // Helpshift receives the identity as a map under the keys "userId" and "userName".
        userConfig.put("userId", userId)
        userConfig.put("userName", userName)
        Helpshift.login(userConfig)
    }

    /**
     * 注销用户
     */
    fun logout() {
        if (!installed) {
            return
        }
        Helpshift.logout()
    }
}
