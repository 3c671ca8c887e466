package com.eldedex.game.login2

/**
 * 悬浮窗展开收起状态监听器
 */
interface OpenStateListener {
    /**
     * 展开/收起状态改变时回调
     * @param isOpen true 表示展开，false 表示收起
     */
    fun onOpenStateChanged(isOpen: Boolean)
}
