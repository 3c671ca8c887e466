/*
 * Asks the user to confirm account deletion and reports the answer through TrashAccountListener.
 * initView wires the Yes and No buttons; No calls onCancel at once. Yes calls onConfirm directly
 * unless the configured trash time is positive. In that case it hides the first screen and shows a
 * non-cancelable Dialog, built from the same layout, whose buttons give the final answer.
 */
package com.eldedex.game.login2

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.eldedex.game.R

class TrashAccountDialog(private val listener: TrashAccountListener) : BaseFragment2() {
    /**
     * Root of the fragment's layout, kept so onConfirmClick can hide it before the second dialog
     * appears; null until initView runs.
     */
    private var containerView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account
    }

    override fun initView(view: View) {
        containerView = view.findViewById<View>(R.id.ll_root)
        val mBtnDestroyYes = view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        if (mBtnDestroyYes != null) {
            mBtnDestroyYes.setOnClickListener { v: View -> this.onConfirmClick(v) }
        }
        val mBtnDestroyNo = view.findViewById<Button>(R.id.hw_btn_destroy_account_no)
        if (mBtnDestroyNo != null) {
            mBtnDestroyNo.setOnClickListener { v: View -> this.onCancelClick(v) }
        }
    }

    private fun onCancelClick(view: View) {
        listener.onCancel()
    }

    override fun setupViews() {
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun onConfirmClick(view: View) {
        val sessionManager: SessionManager = SessionManager
        // Example: a trashTime of 0 confirms at once, while a trashTime of 7 hides this screen and
        // shows the dialog whose text includes 7.
        if (sessionManager.initData.productConfig.trashTime > 0) {
            containerView?.setVisibility(View.GONE)
            val mContext = requireActivity()
            showTrashDialog(mContext, sessionManager.initData.productConfig.trashTime)
        } else {
            listener.onConfirm()
        }
    }

    private fun showTrashDialog(mContext: Context, trashTime: Int) {
        // A fresh copy of the same layout, so its buttons get listeners bound to the Dialog rather
        // than to this fragment's view.
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.qg_fragment_trash_account, null)
        val tvTips = rootView.findViewById<TextView>(R.id.tv_content)
        val mBtnDestroyYes = rootView.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        val mBtnDestroyNo = rootView.findViewById<Button>(R.id.hw_btn_destroy_account_no)
        if (tvTips != null) {
            val info = String.format(getString(R.string.trash_time_tips), trashTime)
            tvTips.setText(info)
        }

        val dialog = Dialog(mContext, R.style.hw_activityDialog)
        dialog.setContentView(rootView)
        // The back key cannot close it, so the user must press a button, and each button dismisses
        // it before notifying the listener.
        dialog.setCancelable(false)
        mBtnDestroyYes.setOnClickListener { view: View -> this.onDialogConfirm(dialog, view) }
        mBtnDestroyNo.setOnClickListener { view: View -> this.onDialogCancel(dialog, view) }
        dialog.show()
    }

    private fun onDialogConfirm(dialog: Dialog, view: View) {
        dialog.dismiss()
        listener.onConfirm()
    }

    private fun onDialogCancel(dialog: Dialog, view: View) {
        dialog.dismiss()
        listener.onCancel()
    }

    interface TrashAccountListener {
        fun onConfirm()

        fun onCancel()
    }
}
