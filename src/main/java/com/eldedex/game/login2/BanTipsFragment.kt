/*
 * Screen telling the user the account is blocked, with two ways out. Exit logs the session out and
 * closes the host activity. Start pay asks the host RefundRePayActivity to switch to the fragment
 * at index 2.
 */
package com.eldedex.game.login2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eldedex.game.R
import com.eldedex.game.refund.RefundRePayActivity

class BanTipsFragment : BaseFragment() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("GSBanTipsFrag", "onCreateView")
        val view = inflater.inflate(R.layout.gs_refund_fragment_ban_tips, container, false)
        // Buttons are looked up as nullable, so a layout without btn_exit or btn_start_pay simply
        // leaves that action unbound.
        bindButtons(view)
        return view
    }

    override fun isBackEnabled() = true

    private fun bindButtons(view: View) {
        val exitBtn: View? = view.findViewById(R.id.btn_exit)
        exitBtn?.setOnClickListener { v-> onExitClicked(v)}
        val startBtn: View? = view.findViewById(R.id.btn_start_pay)
        startBtn?.setOnClickListener { v-> onStartPayClicked(v)}
    }

    /**
     * Logout runs before finish, so the session is already cleared when the activity goes away.
     */
    private fun onExitClicked(view: View) {
        SessionManager.logout()
        requireActivity().finish()
    }

    /**
     * The hard cast throws ClassCastException if this fragment is hosted by any activity other
     * than RefundRePayActivity.
     */
    private fun onStartPayClicked(view: View) {
        (requireActivity() as RefundRePayActivity).showFragment(2)
    }

}
