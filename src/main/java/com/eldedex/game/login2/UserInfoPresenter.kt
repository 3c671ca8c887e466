/*
 * Turns two AccountApi calls, a user-info query and an account bind, into calls on the view
 * interface. Each method starts one asynchronous request and reports success or failure through an
 * anonymous ApiCallback. Every view call goes through getView()?, so a result that arrives when
 * getView returns null is dropped.
 */
package com.eldedex.game.login2

import org.json.JSONObject

/**
 * 用户信息页面Presenter（MVP架构）
 * 
 * 负责用户信息查询和绑定的业务逻辑处理。
 * 
 * 核心功能：
 * 1. 用户信息加载：调用API获取用户信息
 * 2. 账户绑定：提交token进行绑定
 * 3. 结果通知：通过视图接口通知操作结果
 * 
 * 设计模式：MVP (Model-View-Presenter)
 */
class UserInfoPresenter(view: UserInfoView) : BasePresenter<UserInfoPresenter.UserInfoView>(view) {
    
    /**
     * 用户信息视图接口
     * 
     * 定义用户信息Presenter与视图交互的所有方法。
     */
    interface UserInfoView {
        /**
         * 用户信息加载成功
         */
        fun onUserInfoLoaded()
        
        /**
         * 账户绑定失败
         * 
         * @param message 错误提示信息
         */
        fun onBindError(message: String)
        
        /**
         * 账户绑定成功
         */
        fun onBindSuccess()
        
        /**
         * 用户信息加载失败
         * 
         * @param message 错误提示信息
         */
        fun onUserInfoError(message: String)
    }
    
    /**
     * 加载用户信息
     * 
     * 调用AccountApi.getUserInfo()获取用户信息。
     * 成功时通知视图，失败时传递错误信息。
     */
    fun loadUserInfo() {
        AccountApi.getUserInfo(object : ApiCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                // The returned JSONObject is discarded; the view only learns that loading
                // succeeded.
                getView()?.onUserInfoLoaded()
            }
            
            override fun onFailed(error: ApiError) {
                getView()?.onUserInfoError(error.message)
            }
        })
    }
    
    /**
     * 绑定账户
     * 
     * 调用AccountApi.bindAccount()提交token。
     * 成功时通知视图，失败时传递错误信息。
     * 
     * @param token 绑定所用的token
     */
    fun bindAccount(token: String) {
        // The token is sent without checks, and overlapping calls each notify the view separately.
        AccountApi.bindAccount(token, object : ApiCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                getView()?.onBindSuccess()
            }
            
            override fun onFailed(error: ApiError) {
                getView()?.onBindError(error.message)
            }
        })
    }
}
