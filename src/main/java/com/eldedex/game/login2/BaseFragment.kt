package com.eldedex.game.login2

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Base of the SDK's fragments: its @Subscribe methods get the bus's events while it exists, and
 * the host's back press reaches it through BackPressHelper.
 */
abstract class BaseFragment : Fragment() {

    /** true when the fragment handled back itself. */
    open fun onBackPressed(): Boolean = false

    /** false refuses back altogether. */
    open fun canGoBack(): Boolean = true

    /** true keeps back to this fragment, so it never reaches the host. */
    open fun isBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)
    }

    override fun onDestroy() {
        EventBus.getInstance().unregister(this)
        super.onDestroy()
    }
}
