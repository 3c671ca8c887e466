/*
 * Asks Google Play for an in-app review and then tells the caller it is done. requestReview
 * fetches a ReviewInfo asynchronously, launchReview either launches the review flow with it or
 * gives up, and onFlowComplete handles the end of a launched flow. On every path the optional
 * listener's onFinish is the only signal the caller gets.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.eldedex.game.listener.CallBackListener

/**
 * Google Play 应用内评价辅助类
 */
object GooglePlayReviewHelper {
    /**
     * The ReviewManager created here is passed on to launchReview, so the same manager that
     * produced the ReviewInfo also launches the flow. The listener may be null.
     */
    fun requestReview(activity: Activity, callBackListener: CallBackListener?) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task -> launchReview(manager, activity, callBackListener, task!!) }
    }

    private fun launchReview(
        manager: ReviewManager,
        activity: Activity,
        callBackListener: CallBackListener?,
        task: Task<ReviewInfo?>,
    ) {
        // A failed request skips the flow but still ends in onFinish.
        if (task.isSuccessful) {
            // We can get the ReviewInfo object
            val reviewInfo = task.getResult()
            val flow = manager.launchReviewFlow(activity, reviewInfo!!)
            flow.addOnCompleteListener { flowTask: Task<Void?>? ->
                onFlowComplete(
                    callBackListener,
                    flowTask!!
                )
            }
        } else {
            // There was some problem, continue regardless of the result.
            Log.d("GooglePlayReview", "task not success")
            if (callBackListener != null) {
                callBackListener.onFinish()
            }
        }
    }

    private fun onFlowComplete(callBackListener: CallBackListener?, task: Task<Void?>) {
        // The flow has finished. No matter the result, we continue our app flow.
        Log.d("GooglePlayReview", "OnComplete")
        if (callBackListener != null) {
            callBackListener.onFinish()
        }
    }
}
