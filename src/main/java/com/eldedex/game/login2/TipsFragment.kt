/*
 * Shows a tips screen whose continue, register and register-tomato taps are forwarded to a
 * TipsListener. A checkbox decides, when the fragment stops, whether the tips appear again. The
 * flag lives in the "information" shared preferences under "guestTipsShow". shouldShowTips reads
 * it with a default of true, and saveTipsShown writes it.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.eldedex.game.R

class TipsFragment : BaseFragment() {

    interface TipsListener {
        fun onContinue()

        fun onRegister()

        fun onRegisterTomato()
    }

    private var continueTv: TextView? = null
    private var ignoreCheckBox: CheckBox? = null
    private var listener: TipsListener? = null
    private var registerTomatoTv: TextView? = null
    private var registerTv: TextView? = null
    /**
     * Set this before the view is created, because bindViews reads it only once.
     */
    @JvmField
    var hideIgnoreBox: Boolean = false
    private var source: String? = ""

    override fun canGoBack(): Boolean {
        return false
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return layoutInflater.inflate(R.layout.hw_fragment_gametips, viewGroup, false).also {
            bindViews(it)
        }
    }

    /**
     * The view is hidden while paused and shown again in onResume.
     */
    override fun onPause() {
        super.onPause()
        view?.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        view?.visibility = View.VISIBLE
    }

    /**
     * Taps made before a listener is set do nothing, since each handler calls the listener through
     * a null check.
     */
    fun setListener(tipsListener: TipsListener) {
        listener = tipsListener
    }

    private fun bindViews(view: View) {
        continueTv = view.findViewById(R.id.tv_continue)
        registerTv = view.findViewById(R.id.tv_register)
        registerTomatoTv = view.findViewById(R.id.tv_register_tomato)
        ignoreCheckBox = view.findViewById(R.id.cb_ignore)
        // INVISIBLE hides the box but keeps its space in the layout.
        if (hideIgnoreBox && ignoreCheckBox != null) {
            ignoreCheckBox!!.visibility = View.INVISIBLE
        }
        continueTv?.setOnClickListener(
            View.OnClickListener { _: View? -> listener?.onContinue() }
        )
        registerTv?.setOnClickListener(
            View.OnClickListener { _: View? -> listener?.onRegister() }
        )
        registerTomatoTv?.setOnClickListener(
            View.OnClickListener { _: View? -> listener?.onRegisterTomato() }
        )
    }

    override fun onStop() {
        super.onStop()
        // An unchecked or missing box saves true, so the tips show again. A checked box saves
        // false, after which shouldShowTips returns false.
        if (ignoreCheckBox == null || !ignoreCheckBox!!.isChecked) {
            saveTipsShown(requireContext(), true)
        } else {
            saveTipsShown(requireContext(), false)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): TipsFragment {
            return TipsFragment()
        }

        @JvmStatic
        fun shouldShowTips(activity: Activity): Boolean {
            return activity
                .getSharedPreferences("information", Context.MODE_PRIVATE)
                .getBoolean("guestTipsShow", true)
        }

        @JvmStatic
        fun saveTipsShown(context: Context, show: Boolean) {
            val edit = context
                .getSharedPreferences("information", Context.MODE_PRIVATE)
                .edit()
            edit.putBoolean("guestTipsShow", show)
            edit.apply()
        }
    }
}
