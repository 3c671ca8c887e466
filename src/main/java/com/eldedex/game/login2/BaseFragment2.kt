/*
 * Gives login fragments a fixed setup order and a guarded loading dialog. onCreateView inflates
 * getLayoutId() without attaching it, hands the root to initView and returns it; onViewCreated
 * then calls setupViews, so subclasses look up views first and configure them afterwards. The
 * loading helpers catch any Throwable, such as requireActivity failing once detached, and only log
 * it.
 */
package com.eldedex.game.login2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment2 : BaseFragment() {
    fun showLoading(message: String? = null) {
        try {
            // A second call while a dialog is already showing returns here without calling
            // showWaiting again.
            if (WaitingDialog.isShowing(requireActivity())) return
            WaitingDialog.showWaiting(requireActivity(), message)
        } catch (e: Throwable) {
            Log.e("BaseFragmentV2", "showLoading " + e.message);
        }
    }

    fun dismissLoading() {
        try {
            WaitingDialog.dismissWaiting(requireActivity())
        } catch (e: Throwable) {
            Log.e("BaseFragmentV2", "dismissLoading " + e.message);
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(getLayoutId(), container, false)
        initView(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    abstract fun initView(view: View)

    abstract fun setupViews()

    abstract fun getLayoutId(): Int
}
