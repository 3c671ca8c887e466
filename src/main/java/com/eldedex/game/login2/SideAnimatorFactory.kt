/*
 * Builds the enter and exit animators for a floating view. Each method takes the view, its window
 * layout params, the WindowManager and a SidePattern, and returns an Animator.
 */
package com.eldedex.game.login2

import android.animation.Animator
import android.view.View
import android.view.WindowManager

interface SideAnimatorFactory {

    /**
     * 创建入场动画。
     */
    fun createEnterAnimator(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator

    /**
     * 创建离场动画。
     */
    fun createExitAnimator(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator
}
