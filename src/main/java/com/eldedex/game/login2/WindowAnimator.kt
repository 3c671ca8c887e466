/*
 * Builds enter and exit animators for a floating window view from its FloatConfig. Each method
 * returns null when the config has no animator; otherwise that animator receives the view, its
 * layout params, the window manager and the side pattern.
 */
package com.eldedex.game.login2

import android.animation.Animator
import android.view.View
import android.view.WindowManager

class WindowAnimator(private val view: View, private val layoutParams: WindowManager.LayoutParams, private val windowManager: WindowManager, private val config: FloatConfig) {
    fun createShowAnimator(): Animator? {
        return config.getAnimator()?.createEnterAnimator(view, layoutParams, windowManager, config.getSidePattern())
    }

    fun createHideAnimator(): Animator? {
        return config.getAnimator()?.createExitAnimator(view, layoutParams, windowManager, config.getSidePattern())
    }
}
