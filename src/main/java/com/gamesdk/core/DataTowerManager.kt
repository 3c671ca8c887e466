/*
 * Wraps the DataTower analytics SDK so the rest of the game can call it without checking whether
 * the SDK is configured or bundled. init reads the app id, server URL, channel and debug flag from
 * manifest meta-data. It starts the SDK only when an app id is present and the SDK class loads,
 * and then sets initialized. Every other method checks that flag first and returns without effect
 * otherwise, so calls made before init, or in builds without the SDK or its app id, are silently
 * dropped. Events, timers, user properties, attribution ids and purchases are forwarded to
 * DTAnalytics, DTAnalyticsUtils, DT or DTIAPReport.
 */
package com.gamesdk.core

import ai.datatower.analytics.DT
import ai.datatower.analytics.DTAnalytics
import ai.datatower.analytics.DTAnalyticsUtils
import ai.datatower.iap.DTIAPReport
import android.content.Context
import android.util.Log
import com.eldedex.game.login2.MetaDataReader

/**
 * DataTower 统计管理器
 * 封装 DataTower SDK 的方法调用
 */
object DataTowerManager {
    
    /**
     * Becomes true only after DT.initSDK returns, and no method here sets it back to false.
     */
    private var initialized = false
    
    /**
     * 初始化 DataTower SDK
     */
    fun init(context: Context) {
        val appId = MetaDataReader.getString(context, "DataTower_AppID")
        val serverUrl = MetaDataReader.getString(context, "DataTower_ServerUrl")
        val channel = MetaDataReader.getString(context, "DataTower_Channel")
        val debugMode = MetaDataReader.getBoolean(context, "DataTower_Debug")
        
        // Without an app id the SDK is never started, which leaves every other method a no-op.
        if (appId.isNullOrEmpty()) return
        
        try {
            // Probes for the SDK class by name, so builds that leave the library out return here
            // instead of failing on the DT call below.
            Class.forName("ai.datatower.analytics.DT")
        } catch (e: Exception) {
            // SDK 未集成，静默忽略
            return
        }
        // initialized is set only if initSDK returns normally; an exception thrown by it
        // propagates to the caller of init.
        DT.initSDK(context, appId, serverUrl, channel, debugMode, Log.VERBOSE, false)
        initialized = true
    }
    
    /**
     * 设置用户属性
     */
    fun userSetOnce(pro: org.json.JSONObject) {
        if (!initialized) return
        DTAnalytics.userSetOnce(pro)
    }
    
    /**
     * 追踪事件（无属性）
     */
    fun track(eventName: String) {
        if (!initialized) return
        DTAnalytics.track(eventName)
    }
    
    /**
     * 向用户属性追加值
     */
    fun userAppend(newProperties: org.json.JSONObject) {
        if (!initialized) return
        DTAnalytics.userAppend(newProperties)
    }
    
    /**
     * 设置用户属性
     */
    fun userSet(pro: org.json.JSONObject) {
        if (!initialized) return
        DTAnalytics.userSet(pro)
    }
    
    /**
     * Pauses timing of the named event; trackTimerResume continues it.
     */
    fun trackTimerPause(event: String) {
        if (!initialized) return
        DTAnalyticsUtils.trackTimerPause(event)
    }

    /**
     * 恢复事件计时
     */
    fun trackTimerResume(event: String) {
        if (!initialized) return
        DTAnalyticsUtils.trackTimerResume(event)
    }
    
    /**
     * 开始统计事件时长
     */
    fun startTimer(event: String) {
        // Makes the same call as startTimerEvent; either one starts the timer that trackTimerEnd
        // later closes.
        if (!initialized) return
        DTAnalyticsUtils.trackTimerStart(event)
    }
    
    /**
     * 设置当前用户的 Adjust 渠道跟踪信息
     */
    fun setAdjustId(id: String) {
        if (!initialized) return
        DTAnalytics.setAdjustId(id)
    }
    
    /**
     * 启动事件计时
     */
    fun startTimerEvent(event: String) {
        if (!initialized) return
        DTAnalyticsUtils.trackTimerStart(event)
    }
    
    /**
     * 增加用户属性（数值）
     */
    fun userAdd(newProperties: org.json.JSONObject) {
        if (!initialized) return
        DTAnalytics.userAdd(newProperties)
    }
    
    /**
     * 设置 Tenjin 渠道归因信息
     */
    fun setTenjinId(id: String) {
        if (!initialized) return
        DTAnalytics.setTenjinId(id)
    }
    
    /**
     * 向用户集合类型属性追加不重复元素
     */
    fun userUniqAppend(newProperties: org.json.JSONObject) {
        if (!initialized) return
        DTAnalytics.userUniqAppend(newProperties)
    }
    
    /**
     * 设置用户与 Firebase 集成关联
     */
    fun setFirebaseAppInstanceId(id: String) {
        if (!initialized) return
        DTAnalytics.setFirebaseAppInstanceId(id)
    }
    
    /**
     * 结束事件计时
     */
    fun trackTimerEnd(event: String, properties: Map<String, Any>) {
        if (!initialized) return
        // Ends the timer begun by startTimer or startTimerEvent and attaches properties given as a
        // Map; trackTimerEndWithProperties does the same with a JSONObject.
        DTAnalyticsUtils.trackTimerEnd(event, properties)
    }
    
    /**
     * 设置 Kochava 渠道归因信息
     */
    fun setKochavaId(id: String) {
        if (!initialized) return
        DTAnalytics.setKochavaId(id)
    }
    
    /**
     * 删除用户
     */
    fun userDelete() {
        if (!initialized) return
        DTAnalytics.userDelete()
    }
    
    /**
     * 设置静态公共属性
     */
    fun setStaticCommonProperties(props: org.json.JSONObject) {
        if (!initialized) return
        DTAnalytics.setStaticCommonProperties(props)
    }
    
    /**
     * 设置 AppsFlyer 渠道归因信息
     */
    fun setAppsFlyerId(id: String) {
        if (!initialized) return
        DTAnalytics.setAppsFlyerId(id)
    }
    
    /**
     * 清除所有静态公共属性
     */
    fun clearStaticCommonProperties() {
        if (!initialized) return
        DTAnalytics.clearStaticCommonProperties()
    }
    
    /**
     * 设置自动追踪的事件类型
     */
    fun enableAutoTrack(event: ai.datatower.analytics.utils.PresetEvent) {
        if (!initialized) return
        DT.enableAutoTrack(event)
    }
    
    /**
     * 设置用户的唯一编号
     */
    fun setAccountId(accountId: String) {
        if (!initialized) return
        DTAnalytics.setAccountId(accountId)
    }
    
    /**
     * 获取 DataTower ID
     */
    fun getDataTowerId(listener: ai.datatower.analytics.OnDataTowerIdListener) {
        if (!initialized) return
        // Wraps the caller's listener, and when the SDK is not initialized the listener is never
        // called, so the caller receives no id at all.
        DTAnalytics.getDataTowerId(object : ai.datatower.analytics.OnDataTowerIdListener {
            override fun onDataTowerIdCompleted(dataTowerId: String) {
                listener.onDataTowerIdCompleted(dataTowerId)
            }
        })
    }
    
    /**
     * 追踪事件（带属性）
     */
    fun track(eventName: String, properties: Map<String, Any>) {
        if (!initialized) return
        DTAnalytics.track(eventName, properties)
    }
    
    /**
     * 移除某个用户属性
     */
    fun userUnset(vararg properties: String) {
        if (!initialized) return
        // Spreads the vararg so that each property name is passed as a separate argument.
        DTAnalytics.userUnset(*properties)
    }
    
    /**
     * 上报购买信息
     * @param gameOrderNo 游戏订单号
     * @param qkOrderNo 渠道订单号
     * @param goodsId 商品id
     * @param goodsName 商品名称
     * @param amount 购买金额
     * @param currency 货币类型
     * @param purchase 支付返回的订单对象
     */
    fun reportPurchase(
        gameOrderNo: String,
        qkOrderNo: String,
        goodsId: String,
        goodsName: String,
        amount: Double,
        currency: String,
        purchase: com.android.billingclient.api.Purchase?
    ) {
        if (!initialized) return
        // Delegates to reportPurchaseSuccess with the game order number, goods id, amount and
        // currency, plus an empty mutable property map.
        reportPurchaseSuccess(gameOrderNo, goodsId, amount, currency, mutableMapOf())
    }
    
    /**
     * 上报购买成功（带属性）
     */
    fun reportPurchaseSuccess(gameOrderNo: String, goodsId: String, amount: Double, currency: String, properties: MutableMap<String, Any>?) {
        if (!initialized) return
        // properties may be null and is handed to DTIAPReport as it is.
        DTIAPReport.reportPurchaseSuccess(gameOrderNo, goodsId, amount, currency, properties)
    }
    
    /**
     * 结束事件计时（带属性）
     */
    fun trackTimerEndWithProperties(event: String, properties: org.json.JSONObject) {
        if (!initialized) return
        DTAnalyticsUtils.trackTimerEnd(event, properties)
    }
    
    /**
     * 设置动态公共属性
     */
    fun setDynamicCommonProperties(props: org.json.JSONObject) {
        if (!initialized) return
        // The lambda captures props itself, so each time the SDK invokes it, it returns that same
        // object along with any later changes made to it.
        DTAnalytics.setDynamicCommonProperties { props }
    }
    
    /**
     * 清除动态公共属性
     */
    fun clearDynamicCommonProperties() {
        if (!initialized) return
        DTAnalytics.clearDynamicCommonProperties()
    }
    
    /**
     * 关闭自动追踪
     */
    fun disableAutoTrack(event: ai.datatower.analytics.utils.PresetEvent) {
        if (!initialized) return
        DT.disableAutoTrack(event)
    }
}
