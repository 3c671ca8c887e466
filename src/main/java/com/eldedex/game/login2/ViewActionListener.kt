/*
 * Single-method callback that reports an action code together with its view.
 */
package com.eldedex.game.login2

import android.view.View

fun interface ViewActionListener {
    fun onAction(view: View, action: Short)
}
