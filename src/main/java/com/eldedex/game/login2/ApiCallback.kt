package com.eldedex.game.login2

/**
 * Request result callback: onSuccess receives the parsed data, and onFailed receives an ApiError.
 */
interface ApiCallback<T> {

    /**
     * 成功回调
     *
     * @param result 后台返回的数据
     */
    fun onSuccess(result: T)

    /**
     * 失败回调
     *
     * @param error 错误
     */
    fun onFailed(error: ApiError)
}
