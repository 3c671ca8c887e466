package com.eldedex.game.login2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.common.util.Utility
import com.kakao.sdk.user.UserApiClient

/**
 * Kakao登录管理器
 * 
 * 负责Kakao SDK的初始化和登录功能管理。
 * 
 * 功能特性：
 * 1. SDK初始化：检查并初始化Kakao SDK
 * 2. 智能登录：优先使用KakaoTalk登录，不可用时使用Kakao账号登录
 * 3. 登录回调：统一的登录结果回调处理
 * 4. 错误处理：区分取消、错误等不同场景
 * 
 * 登录流程：
 * 1. 如果KakaoTalk可用，调用UserApiClient.loginWithKakaoTalk
 * 2. 如果KakaoTalk不可用，使用UserApiClient.loginWithKakaoAccount
 * 3. 在回调中处理成功、错误、取消等情况
 * 4. 通过SocialLoginListener返回结果
 * 
 * 错误分类：
 * - ClientErrorCause.Cancelled: 用户取消登录
 * - 其他错误：登录失败，返回错误消息
 * 
 * 设计模式：Singleton（单例模式）
 */
object KakaoLoginManager {

    /**
     * 初始化Kakao SDK
     * 
     * 执行步骤：
     * 1. 读取KAKAO_APPKEY配置
     * 2. 检查Kakao SDK是否可用（通过反射检查类是否存在）
     * 3. 如果App Key不为空，初始化 Kakao SDK
     * 4. 打印 keyHash（用于Kakao平台配置）
     * 
     * @param context 应用上下文
     */
    fun initKakaoSdk(context: Context) {
        // A missing or empty key leaves the SDK uninitialized, with no error reported.
        val appKey = MetaDataReader.readString(context, "KAKAO_APPKEY")
        try {
            // 未集成Kakao SDK时直接返回
            Class.forName("com.kakao.sdk.common.KakaoSdk")
        } catch (e: Exception) {
            // Any Exception from the class lookup ends init silently. Errors are not caught.
            return
        }

        if (!TextUtils.isEmpty(appKey)) {
            KakaoSdk.init(context, appKey)
            // KeyHash 由应用签名计算得出，需要在Kakao平台登记
            val keyHash = Utility.getKeyHash(context)
            // The key hash is only logged, at debug level, and is not stored.
            Log.d("KaKaoLogin", "keyHash:" + keyHash)
        }
    }

    /**
     * 发起Kakao登录
     * 
     * 优先尝试通过KakaoTalk登录，如果KakaoTalk不可用，则通过Kakao账号登录。
     * 
     * @param context 上下文，用于启动Kakao登录界面
     * @param listener 登录结果回调监听器
     */
    fun login(context: Context, listener: SocialLoginListener) {
        var loginListener = KakaoLoginCallback(listener)
        // The choice is made once. A failed KakaoTalk login does not fall back to account login
        // here.
        if (UserApiClient.instance.isKakaoTalkLoginAvailable(context)) {
            UserApiClient.instance.loginWithKakaoTalk(context, callback = loginListener)
        } else {
            UserApiClient.instance.loginWithKakaoAccount(context, callback = loginListener)
        }
    }

    /**
     * Kakao登录回调处理类
     * 
     * 处理逻辑：
     * 1. error is ClientError && reason == Cancelled: 用户取消
     *    - 调用 listener.onCancel，登录类型为"31"
     * 2. 其他 error != null: 登录失败
     *    - 调用 listener.onError 返回错误消息
     * 3. 无错误且 token != null: 登录成功
     *    - 调用 listener.onSuccess 返回 accessToken
     * 
     * @property listener SocialLoginListener 回调监听器
     */
    class KakaoLoginCallback (
        private val listener: SocialLoginListener
    ) : (OAuthToken?, Throwable?) -> Unit {
        override fun invoke(token: OAuthToken?, error: Throwable?) {
            if (error != null) {
                // Only a ClientError with reason Cancelled counts as a cancel. Every other error,
                // including other ClientError reasons, goes to onError, and error.message may be
                // null.
                if (error is ClientError && error.reason == ClientErrorCause.Cancelled) {
                    Log.e("GSKaKaoLoginImpl", "Login cancel.")
                    listener.onCancel("31")
                } else {
                    Log.e("GSKaKaoLoginImpl", "Login failed.", error)
                    listener.onError("31", error.message)
                }
            } else if (token != null) {
                Log.i("GSKaKaoLoginImpl", "Login succeeded.")
                // uid is the literal string "null", and userName and appToken are empty; only the
                // access token carries data. "31" is the type passed on all three paths.
                listener.onSuccess("null", "", token.accessToken, "", "31")
            }
        }
    }
}
