package com.eldedex.game.login2

import android.util.Log
import android.view.View
import com.eldedex.game.GameSdk
import com.eldedex.game.R
import com.eldedex.game.model.QGUserHolder

/**
 * 退款流程完成界面
 */
class RefundCompletedFragment : BaseFragment2() {
    override fun initView(root: View) {
        Log.d("GSRefundListFrag", "initView");
        val btnStart: View? = root.findViewById<View?>(R.id.btn_start_game)
        // Notifies the game first, then finishes the hosting activity, closing the whole flow
        // rather than only this fragment.
        btnStart?.setOnClickListener(View.OnClickListener {
            val userData = QGUserHolder()
            userData.setStateCode(1)
            GameSdk.getInstance().loginFinishNotifyGame(userData)
            // 关闭页面
            requireActivity().finish()
        })
    }

    /** Back stays here, as on the ban tips: only Start game tells the game of the login. */
    override fun isBackEnabled() = true

    override fun setupViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.gs_refund_fragment_process_completed
    }

    companion object
}
