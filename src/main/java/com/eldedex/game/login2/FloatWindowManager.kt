/*
 * Keeps float windows in a concurrent map keyed by tag, where a null tag always maps to "default".
 * create builds a window only when its tag is free. It adds the window to the map only after the
 * window reports it was created, so a window that fails to create never shows up in lookups. A
 * taken tag is instead reported to the view event listener, the dismiss callback and the log.
 * Lookup, remove, dismiss and visibility changes all use the same normalized key.
 */
package com.eldedex.game.login2

import android.content.Context
import android.view.View
import java.util.concurrent.ConcurrentHashMap

/**
 * [FloatWindowManager] 是管理者，用于创建或者访问 [FloatWindow]。
 */
object FloatWindowManager {

    private val windows = ConcurrentHashMap<String, FloatWindow>()

    internal fun getWindows(): ConcurrentHashMap<String, FloatWindow> = windows

    internal fun create(context: Context, config: FloatConfig) {

        // isTagRegistered also writes the normalized tag back into config, and
        // WindowRegisterCallback later relies on that with !! as the map key.
        if (!isTagRegistered(config)) {
            FloatWindow(context, config).apply {
                register(WindowRegisterCallback(config, this))
            }
        } else {
            config.viewEventListener?.onResult(
                false,
                "Tag exception. You need to set different EasyFloat tag.",
                null
            )
            config.callbacks?.dismissCallbacks?.callback?.invoke(
                false,
                "Tag exception. You need to set different EasyFloat tag.",
                null
            )
            FloatLogger.warn("Tag exception. You need to set different EasyFloat tag.")
        }
    }

    internal operator fun get(floatTag: String?): FloatWindow? = windows[normalizeTag(floatTag)]

    private fun normalizeTag(floatTag: String?): String = floatTag ?: "default"

    private fun isTagRegistered(config: FloatConfig): Boolean {
        config.tag = normalizeTag(config.tag)
        return windows.containsKey(config.tag!!)
    }

    internal fun remove(floatTag: String?): FloatWindow? = windows.remove(normalizeTag(floatTag))

    internal fun dismiss(
        floatTag: String?,
        isDestroyFloatWindow: Boolean
    ) = get(floatTag)?.run {
        // true destroys the window; false only hides it.
        if (isDestroyFloatWindow) dismiss(true) else hide()
    }

    internal fun setVisible(
        isShow: Boolean,
        floatTag: String? = null,
        animation: Boolean = windows[normalizeTag(floatTag)]?.config?.needShow ?: true
    ) = get(floatTag)?.run { setVisibility(if (isShow) View.VISIBLE else View.GONE, animation) }

    private class WindowRegisterCallback(
        private val config: FloatConfig,
        private val window: FloatWindow,
    ) : FloatWindow.FloatWindowCallback {
        override fun onCreated(isCreated: Boolean) {
            if (isCreated) windows[config.tag!!] = window
        }
    }

}
