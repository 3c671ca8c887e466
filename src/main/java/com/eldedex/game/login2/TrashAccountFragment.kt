/*
 * Shows the account-deletion confirmation and reports every way it ends to the FinishListener
 * given at construction. The confirm button is enabled only when the typed text matches a fixed
 * string resource. Pressing confirm shows loading and asks TrashAccountPresenter to delete the
 * account. The result comes back through onTrashSuccess or onTrashFailed. Both callbacks dismiss
 * loading, show a toast and call onFinish, and success also logs the user out of GameSdk. Cancel
 * calls onFinish directly.
 */
package com.eldedex.game.login2

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.eldedex.game.GameSdk
import com.eldedex.game.R

class TrashAccountFragment(private val listener: FinishListener) :
    BasePresenterFragment<TrashAccountPresenter.TrashAccountView?, TrashAccountPresenter>(),
    TrashAccountPresenter.TrashAccountView {
    interface FinishListener {
        /**
         * 操作完成
         */
        fun onFinish()

    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account_confirm
    }

    override fun initView(view: View) {
        Log.d("GSTrashAccountConfirm", "initView")
        val yesButton = view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        if (yesButton != null) {
            yesButton.setOnClickListener { v: View? -> onConfirmClicked(this, v) }
        }

        val noButton = view.findViewById<Button>(R.id.hw_btn_destroy_account_no)
        if (noButton != null) {
            noButton.setOnClickListener { v: View? -> onCancelClicked(this, v) }
        }

        val editText = view.findViewById<EditText>(R.id.et_input)
        if (editText != null) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                // The text must equal the resource exactly, with no trimming or case folding. A
                // null Editable falls through to the disable path, which looks the button up
                // again.
                override fun afterTextChanged(editable: Editable?) {
                    if (editable != null) {
                        val ok =
                            editable.toString() == getString(R.string.hw_account_trash_content_confirm_input)
                        val button = view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
                        if (button != null) {
                            button.setEnabled(ok)
                            return
                        }
                    }
                    val button = view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
                    if (button != null) {
                        button.setEnabled(false)
                    }
                }
            })
        }
    }

    /**
     * The presenter is built with this fragment as its TrashAccountView, which is how the deletion
     * results reach onTrashSuccess and onTrashFailed.
     */
    override fun createPresenter(): TrashAccountPresenter {
        return TrashAccountPresenter(this)
    }

    /**
     * The toast and logout need an activity, so a detached fragment skips both, but onFinish is
     * still called.
     */
    override fun onTrashSuccess() {
        this.dismissLoading()
        val activity: FragmentActivity? = this.activity
        if (activity != null) {
            ToastHelper.showToast(
                activity, getString(R.string.hw_account_trash_success_content_1)
            )
            GameSdk.getInstance().logout(activity)
        }
        // 销毁成功逻辑
        listener.onFinish()
    }

    override fun onTrashFailed(code: Int, msg: String) {
        Log.d("GSTrashAccountConfirm", "trashAccountFail $msg")
        this.dismissLoading()

        // Code 40082 shows msg as an HTML toast and any other code shows it as plain text. Either
        // way the flow ends with onFinish but, unlike success, without a logout.
        if (code == 40082) {
            ToastHelper.showHtmlToast(this.requireActivity(), msg)
        } else {
            ToastHelper.showToast(this.requireActivity(), msg)
        }
        listener.onFinish()
    }

    override fun setupViews() {
    }

    companion object {
    }

    /**
     * Loading stays visible until the presenter answers through onTrashSuccess or onTrashFailed,
     * both of which dismiss it.
     */
    private fun onConfirmClicked(fragment: TrashAccountFragment, v: View?) {
        fragment.showLoading()
        Log.d("GSTrashAccountConfirm", "request api")
        fragment.presenter.trashAccount()
    }

    private fun onCancelClicked(fragment: TrashAccountFragment, v: View?) {
        fragment.listener.onFinish()
    }
}
