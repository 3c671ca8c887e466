/*
 * Posts a heartbeat request on the main thread's handler every 60 seconds. start clears any
 * pending run before scheduling, so repeated calls keep a single chain, and stop ends it. pause
 * only skips the request while the timer keeps rescheduling, so resume takes effect at the next
 * tick.
 */
package com.eldedex.game.login2

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.eldedex.game.http.SDKHttpUtils
import org.json.JSONObject

/**
 * 心跳保活。
 */
internal object HeartBeatHelper {

    val handler = Handler(Looper.getMainLooper())
    private var paused = false

    private val heartBeatTask: Runnable = object : Runnable {
        override fun run() {
            sendHeartBeat()
            // Rescheduling after each send keeps the period at 60 seconds; the first send comes 60
            // seconds after start, not at once.
            handler.postDelayed(this, 60000L)
        }
    }

    fun start() {
        handler.removeCallbacks(heartBeatTask)
        handler.postDelayed(heartBeatTask, 60000L)
    }

    fun stop() {
        handler.removeCallbacks(heartBeatTask)
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    private fun sendHeartBeat() {
        if (paused) return
        SDKHttpUtils.post("/v1/auth/asyUonline", null, HeartBeatCallback())
    }

    private class HeartBeatCallback : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            Log.d("GSHeartBeatHelper", "success")
        }

        override fun onFailed(error: ApiError) {
            Log.w("GSHeartBeatHelper", error.message ?: "onFailed")
        }
    }
}
