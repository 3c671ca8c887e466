package com.eldedex.game.login2

import android.view.View

/**
 * One float window: the view it shows, its tag and the listeners the window's root calls. While a
 * drag is on, the root takes the touches from its children (so a drag is no tap).
 */
class FloatConfig(val layoutView: View, var tag: String? = null) {
    var viewEventListener: ViewEventListener? = null
    var callbacks: FloatCallbacks? = null
    val needShow = true
    val isKeyboardDismissOnBack = false
    internal var dragging = false

    fun shouldInterceptTouch(): Boolean = dragging

    /** No enter/exit animation is set, so windows appear and go at once. */
    fun getAnimator(): SideAnimatorFactory? = null

    fun getSidePattern(): SidePattern = SidePattern.DEFAULT
}

class FloatCallbacks(val dismissCallbacks: DismissCallbacks?)

class DismissCallbacks(val callback: ((Boolean, String, View?) -> Unit)?, val onDismiss: (() -> Unit)?)
