package com.gamesdk.support

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.eldedex.game.login2.BaseFragment

object BackPressHelper {
    /**
     * Offers back to the visible SDK fragment (the last one added and not hidden). true means the
     * fragment took it: it refuses to go back, keeps back to itself, or handled it.
     */
    fun handle(activity: Activity): Boolean {
        val fragment = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.lastOrNull { it is BaseFragment && it.isAdded && !it.isHidden } as BaseFragment?
            ?: return false
        return !fragment.canGoBack() || fragment.isBackEnabled() || fragment.onBackPressed()
    }
}
