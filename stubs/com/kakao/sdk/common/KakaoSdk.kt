// Stand-in for Kakao SDK: start-up; prints what it is given.
package com.kakao.sdk.common

import android.content.Context

object KakaoSdk {
    fun init(context: Context, appKey: String) {
        println("[StandIn Kakao] init appKey=$appKey package=${context.packageName}")
    }
}
