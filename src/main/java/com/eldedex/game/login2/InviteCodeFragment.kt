/*
 * Shows an invite-code entry screen and passes the user's actions to the attaching context, but
 * only if that context implements ResultListener. The listener is held through a WeakReference set
 * in onAttach. Submit and back therefore reach it only while that context is still alive, and
 * report nothing when the context is not a ResultListener. onCreateView builds the view, and
 * initViews wires up the buttons, input filters and text watcher. Activation results arrive
 * separately as ActionEvents on the main thread through onEvent, which shows a toast.
 */
package com.eldedex.game.login2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.eldedex.game.R
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import java.lang.ref.WeakReference

class InviteCodeFragment : BaseFragment() {
    private var codeInput: EditText? = null
    private var clearButton: ImageView? = null
    /**
     * Stays null until onAttach sees a ResultListener context. Every report goes through get(), so
     * a host that has been collected is skipped without error.
     */
    private var listener: WeakReference<ResultListener?>? = null

    private fun onSubmitClick(fragment: InviteCodeFragment, view: View?) {
        val code: String = fragment.codeInput?.getText().toString()
        if (TextUtils.isEmpty(code)) {
            return
        }
        val listener = fragment.listener
        if (listener != null) {
            val res = listener.get()
            // The entered code is handed to the listener. An empty field returns early and reports
            // nothing.
            res?.onSubmitInviteCode(code)
        }
    }

    private fun onClearClick(fragment: InviteCodeFragment, view: View?) {
        val input = fragment.codeInput
        if (input != null) {
            input.setText("")
        }
    }

    /**
     * The cancel button uses the same path as the system back press, so both report
     * onInviteCodeBack in the same way.
     */
    private fun onBackClick(fragment: InviteCodeFragment, view: View?) {
        fragment.onBackPressed()
    }

    /**
     * Back reports onInviteCodeBack to the listener and always returns true, so the press is consumed
     * here.
     */
    override fun onBackPressed(): Boolean {
        val listener = this.listener
        if (listener != null) {
            val res = listener.get()
            res?.onInviteCodeBack()
        }
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResultListener) {
            listener = WeakReference(context)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        // The layout is inflated without attaching it to parent, because the fragment manager adds
        // the returned view itself.
        val fragmentView = inflater.inflate(R.layout.hw_fragment_invite_code, parent, false)
        initViews(fragmentView)
        return fragmentView
    }

    /**
     * 收到邀请码激活结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent?) {
        // Only events whose action is "action.active_invite_code" are handled; other
        // ActionEvents are ignored.
        if (event == null || "action.active_invite_code" != event.action) {
            return
        }
        // Success shows a fixed string resource. Failure shows the message carried by the event
        // itself.
        if (event.success) {
            // 开启成功，则需要提示用户
            ToastHelper.showToastById(
                this.requireActivity(), R.string.qg_str_success
            )
        } else {
            ToastHelper.showToast(
                this.requireActivity(), event.message
            )
        }
    }

    private fun initViews(view: View) {
        codeInput = view.findViewById(R.id.et_code)
        clearButton = view.findViewById(R.id.iv_clear)
        val submit: TextView? = view.findViewById(R.id.tv_submit)
        val cancel: View? = view.findViewById(R.id.ib_exit)
        cancel?.setOnClickListener { v: View? ->
            onBackClick(this, v)
        }
        submit?.setOnClickListener { v: View? ->
            onSubmitClick(this, v)
        }

        // Input passes through InputFilters.noChineseFilter() and is capped at 50 characters.
        codeInput?.setFilters(
            arrayOf(
                InputFilters.noChineseFilter(), InputFilter.LengthFilter(50)
            )
        )

        clearButton?.setOnClickListener { v: View? ->
            onClearClick(this, v)
        }
        // Keeps the clear icon and the submit button in step with the text. For example, "abc"
        // shows the clear icon but leaves submit disabled, while "abcd" enables submit.
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Pressing the clear button sets the text to "", which runs this watcher and hides
                // the clear button again.
                if ("" == (s?.toString())) {
                    clearButton?.setVisibility(View.GONE)
                } else {
                    clearButton?.setVisibility(View.VISIBLE)
                }
                // 4位以上才允许提交
                submit?.setEnabled(s != null && s.length >= 4)
            }

        })
    }
}
