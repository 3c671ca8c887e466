package com.eldedex.game.login2

/** Holds the presenter's view until onDestroy; results arriving later find no view. */
open class BasePresenter<V>(view: V) {
    private var attached: V? = view

    val view: V?
        @JvmName("peekView") get() = attached

    fun getView(): V? = attached

    open fun onDestroy() {
        attached = null
    }
}
