/*
 * Manages the email and password fields of a login form found under a parent view: input filters,
 * clear buttons, a show/hide toggle for the password, hint and error tips, and a dropdown of saved
 * accounts. The init block binds views, attaches listeners and only then loads stored accounts, so
 * a prefilled email goes through the same text watcher as typed input. The saved-account list is
 * shared between loading and the popup, whose delete buttons remove entries from both the list and
 * AccountStore. Validation runs only inside getEmail and getPassword, which paint error or normal
 * states and return an empty string for a failing value. The validity listener is told on every
 * password edit whether the password has at least six characters.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.eldedex.game.R
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * 邮箱/密码表单域管理器，封装下拉提示、显示隐藏密码、历史账号快捷选择。
 */
class AccountFormView(activity: Activity, parentView: View) {

    /**
     * Saved accounts that passed email validation, in store order; the same list object is handed
     * to buildAccountList, so deleting a row also removes it here.
     */
    private val accounts = mutableListOf<String>()
    /**
     * The activity is held weakly here; the popup code returns early and validation falls back to
     * fixed colors once it has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    private var emailLayout: LinearLayout? = null
    private var emailInput: EditText? = null
    private var emailClear: ImageView? = null
    private var emailAlert: ImageView? = null
    private var emailTips: TextView? = null

    private var passwordLayout: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var passwordTips: TextView? = null
    private var passwordAlert: ImageView? = null
    private var passwordClear: ImageView? = null
    private var passwordEye: ImageView? = null

    private var accountPopup: PopupWindow? = null
    private var accountMoreLayout: FrameLayout? = null
    private var accountMoreIcon: ImageView? = null
    private var validityListener: OnValidityChangedListener? = null

    init {
        // Order matters: views must be bound before listeners attach to them, and listeners are
        // attached before loadAccountHistory so its setText calls reach the email TextWatcher.
        activityRef = WeakReference(activity)
        bindViews(parentView)
        setupListeners(activity)
        loadAccountHistory()
    }

    private fun bindViews(parentView: View) {
        emailLayout = parentView.findViewById(R.id.ll_email)
        emailInput = parentView.findViewById(R.id.et_email)
        emailClear = parentView.findViewById(R.id.iv_email_clear)
        emailAlert = parentView.findViewById(R.id.iv_email_alert)
        emailTips = parentView.findViewById(R.id.tv_tips_email)

        passwordLayout = parentView.findViewById(R.id.ll_password)
        passwordInput = parentView.findViewById(R.id.et_password)
        passwordTips = parentView.findViewById(R.id.tv_tips_password)
        passwordAlert = parentView.findViewById(R.id.iv_password_alert)
        passwordClear = parentView.findViewById(R.id.iv_password_clear)
        passwordEye = parentView.findViewById(R.id.iv_password_eye)

        accountMoreLayout = parentView.findViewById(R.id.fl_email_more)
        accountMoreIcon = parentView.findViewById(R.id.iv_email_more)
    }

    private fun setupListeners(activity: Activity) {
        // One shared listener for both fields, so focusing either field closes an open account
        // dropdown.
        createFocusChangeListener().let { focusChangeListener ->
            emailInput?.onFocusChangeListener = focusChangeListener
            passwordInput?.onFocusChangeListener = focusChangeListener
        }

        // Besides the noChineseFilter from InputFilters, email input is capped at 50 characters;
        // extra characters are dropped as they are entered.
        emailInput?.filters = arrayOf(InputFilters.noChineseFilter(), InputFilter.LengthFilter(50))
        emailInput?.setOnClickListener {
            // 点击输入框时收起账号下拉
            accountPopup?.let { if (it.isShowing) accountPopup?.dismiss() }
        }
        emailClear?.setOnClickListener {
            emailInput?.setText("")
        }

        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit clears any error icon and resets the tip to hint color and text; an empty
            // field then hides both the tip and the clear button, while non-empty text shows the
            // clear button.
            override fun afterTextChanged(s: Editable?) {
                emailAlert?.visibility = View.GONE
                emailTips?.apply {
                    visibility = View.VISIBLE
                    setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                    text = activity.resources.getString(R.string.hw_inputBox_email_hint)
                }

                if ("" == s?.toString()) {
                    emailClear?.visibility = View.GONE
                    emailTips?.visibility = View.GONE
                } else {
                    emailClear?.visibility = View.VISIBLE
                }
            }
        })

        // The password is capped at 20 characters, so the validity check below can only see
        // lengths from 0 to 20.
        passwordInput?.filters = arrayOf(InputFilters.noChineseFilter(), InputFilter.LengthFilter(20))
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                passwordAlert?.visibility = View.GONE
                passwordTips?.apply {
                    visibility = View.VISIBLE
                    setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                    text = activity.resources.getString(R.string.hw_inputBox_password_hint)
                }

                if ("" == s?.toString()) {
                    passwordClear?.visibility = View.GONE
                    passwordEye?.visibility = View.GONE
                    passwordTips?.visibility = View.GONE
                } else {
                    passwordClear?.visibility = View.VISIBLE
                    passwordEye?.visibility = View.VISIBLE
                }
                // Elvis binds tighter than >=, so this is (length or 0) >= 6: "abc12" (5) reports
                // false, "abc123" (6) reports true, and a null Editable counts as 0.
                validityListener?.onValidityChanged(s?.length ?: 0 >= 6)
            }
        })

        passwordClear?.setOnClickListener {
            passwordInput?.setText("")
        }

        passwordEye?.setOnClickListener {
            // Any method other than the HideReturns singleton, including the masked
            // PasswordTransformationMethod, counts as hidden, so a click reveals the text; a
            // second click masks it again.
            if (passwordInput?.transformationMethod != HideReturnsTransformationMethod.getInstance()) {
                showPassword()
            } else {
                hidePassword()
            }
        }

        accountMoreLayout?.setOnClickListener {
            // 切换账号下拉列表
            if (accountPopup != null && accountPopup?.isShowing == true) {
                accountPopup?.dismiss()
            } else {
                showAccountPopup()
            }
        }
    }

    /**
     * 加载缓存中的历史账号。
     */
    private fun loadAccountHistory() {
        val accountStore = AccountStore.getInstance()
        val saved = accountStore.getLocalToken()
        // No store data or an empty account list hides the dropdown button and leaves the list
        // empty.
        if (saved == null || saved.getAccounts().isNullOrEmpty()) {
            accountMoreLayout?.visibility = View.GONE
            return
        }

        // Only saved entries that pass email validation are offered. Other accounts are ignored.
        saved.getAccounts().forEach { account ->
            if (InputValidators.isValidEmail(account)) {
                accounts.add(account)
            }
        }

        when {
            // The cases follow the count of valid accounts: none hides the dropdown; exactly one
            // is prefilled with no dropdown; two or more prefill the first entry and enable the
            // dropdown.
            accounts.size == 0 -> {
                accountMoreLayout?.visibility = View.GONE
            }
            accounts.size == 1 -> {
                emailInput?.setText(accounts[0])
                accountMoreLayout?.visibility = View.GONE
            }
            else -> {
                accountMoreLayout?.visibility = View.VISIBLE
                accountMoreLayout?.isClickable = true
                accountMoreLayout?.isFocusable = true
                emailClear?.visibility = View.GONE
                emailInput?.setText(accounts[0])
            }
        }
    }

    /**
     * 显示历史账号选择列表。
     */
    private fun showAccountPopup() {
        // Nothing is shown if the activity is gone or the email field was not bound.
        val activity = activityRef?.get() ?: return
        val emailInput = emailInput ?: return
        hideKeyboard(activity)

        val popupContentView = buildAccountList(activity, accounts, emailInput)
        // The row width follows the email layout if it was bound, even if its width is still 0,
        // and the input's width only when the layout is absent.
        val width = emailLayout?.width ?: emailInput.width
        val accountItemHeight = emailInput.height

        // Height shows at most five rows: with 48px rows, 3 accounts give 144px and 7 accounts
        // give 240px, with the extra rows reached through the ScrollView from buildAccountList.
        accountPopup = PopupWindow(popupContentView, width,
                accountItemHeight * min(5, accounts.size))

        accountPopup?.apply {
            // INPUT_METHOD_NOT_NEEDED stops the popup from interacting with the soft keyboard,
            // which hideKeyboard has just closed.
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            showAsDropDown(emailInput)
        }
    }

    /**
     * 隐藏软键盘。
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token so the keyboard is hidden whichever field had focus;
        // flag 0 requests no special hide behavior.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * 构建账号快捷列表视图。
     */
    private fun buildAccountList(activity: Activity, accounts: MutableList<String>, emailInput: EditText): View {

        val layout = LinearLayout(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }

        val width = emailLayout?.width ?: emailInput.width
        val height = emailInput.height
        // Each row gets the same size as the email field, which matches the popup height
        // calculation of row height times visible rows.
        val lp = LinearLayout.LayoutParams(width, height)

        accounts.forEach { account ->
            val itemView = activity.layoutInflater.inflate(R.layout.qg_view_login_item, null).apply {
                val item = findViewById<TextView>(R.id.qg_txt_login_item).apply {
                    text = account
                }

                // Choosing an account closes the popup, resets the tip to its hint state, and
                // fills the field; the setText goes through the email TextWatcher as well.
                item.setOnClickListener {
                    accountPopup?.dismiss()
                    if (emailAlert != null && emailTips != null) {
                        emailAlert?.visibility = View.GONE
                        emailTips?.apply {
                            setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                            text = activity.resources.getString(R.string.hw_inputBox_email_hint)
                        }
                    }
                    emailInput.setText(item.text.toString())
                }

                // Deleting clears the email field first if it holds that account, then removes the
                // row from the popup and the account from both AccountStore and the shared list.
                findViewById<ImageView>(R.id.qg_img_login_info_delete).setOnClickListener {
                    // 删除缓存账号并刷新弹窗
                    val accountStore = AccountStore.getInstance()
                    val name = item.text.toString()
                    if (emailInput.text.toString() == name) {
                        emailInput.setText("")
                    }
                    visibility = View.GONE
                    layout.removeView(this)
                    accountStore.removeAccount(name)
                    accounts.remove(name)

                    // When the last row is gone the more icon is hidden and the popup closed;
                    // otherwise the popup is resized, e.g. 6 accounts minus one keeps 5 rows of
                    // height, while 3 minus one shrinks to 2 rows.
                    if (layout.childCount == 0) {
                        accountMoreIcon?.visibility = View.GONE
                        accountPopup?.dismiss()
                        accounts.clear()
                    } else {
                        layout.invalidate()
                        accountPopup?.update(emailLayout?.width ?: emailInput.width,
                                emailInput.height * min(5, accounts.size))
                    }
                }
            }
            layout.addView(itemView, lp)
        }

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.apply {
            orientation = LinearLayout.VERTICAL
            setLayoutParams(layoutParams)
            // The one-pixel padding lets the background drawable show as a border;
            // SHOW_DIVIDER_MIDDLE draws dividers only between rows, not above the first or below
            // the last.
            setPadding(1, 1, 1, 1)
            setBackgroundResource(R.drawable.qg_account_pop_bg)
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = activity.resources.getDrawable(R.drawable.qg_input_divider_s)
            invalidate()
        }

        // Wrapping in a ScrollView lets rows beyond the five-row popup height scroll into view.
        return ScrollView(activity).apply {
            addView(layout)
        }
    }

    /**
     * 校验邮箱输入是否合法。
     */
    private fun validateEmail(): Boolean {
        val activity = activityRef?.get()
        // Validation also changes the UI, so calling getEmail marks the field as failed or normal.
        val email = emailInput?.text.toString()
        val isValid = InputValidators.isValidEmail(email)

        if (!isValid) {
            emailAlert?.visibility = View.VISIBLE
            emailTips?.apply {
                visibility = View.VISIBLE
                setTextColor(activity?.resources?.getColor(R.color.hw_alert_content_textColor) ?: Color.YELLOW)
                // An empty field gets the "empty" message, while any other failing text gets the
                // "invalid" message.
                setText(if (TextUtils.isEmpty(email))
                    R.string.hw_error_email_empty
                else
                    R.string.hw_error_email_invalid)
            }
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error) // 错误状态
        } else {
            emailAlert?.visibility = View.GONE
            emailTips?.apply {
                // When the activity has been collected, a fixed white hint color or yellow error
                // color is used instead of the resource colors.
                setTextColor(activity?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: Color.WHITE)
                text = activity?.resources?.getString(R.string.hw_inputBox_email_hint)
            }
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return isValid
    }

    /**
     * 校验密码输入是否合法。
     */
    private fun validatePassword(): Boolean {
        val activity = activityRef?.get()
        val password = passwordInput?.text.toString()
        // Failing and passing states mirror validateEmail; the rule itself lives in
        // InputValidators.isValidPassword, not the six-character check in the text watcher.
        val isValid = InputValidators.isValidPassword(password)

        if (!isValid) {
            passwordAlert?.visibility = View.VISIBLE
            passwordTips?.apply {
                visibility = View.VISIBLE
                setTextColor(activity?.resources?.getColor(R.color.hw_alert_content_textColor) ?: Color.YELLOW)
                setText(if (TextUtils.isEmpty(password))
                    R.string.hw_error_password_empty
                else
                    R.string.hw_error_password_invalid)
            }
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error) // 错误状态
        } else {
            passwordAlert?.visibility = View.GONE
            passwordTips?.apply {
                setTextColor(activity?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: Color.WHITE)
                setText(R.string.hw_inputBox_password_hint)
            }
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }

        return isValid
    }

    /**
     * 显示密码明文。
     */
    fun showPassword() {
        // Changing the transformation method resets the cursor, so it is moved back to the end;
        // for an 8-character password the selection becomes 8.
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        val pos: Int = passwordInput?.text?.length ?: 0
        passwordInput?.setSelection(pos)

        passwordEye?.setImageResource(R.drawable.hw_eye_open)
    }

    /**
     * 隐藏密码。
     */
    fun hidePassword() {
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        val pos: Int = passwordInput?.text?.length ?: 0
        passwordInput?.setSelection(pos)

        passwordEye?.setImageResource(R.drawable.hw_eye_close)
    }

    /**
     * 获取通过校验的邮箱。
     */
    fun getEmail(): String = if (validateEmail()) emailInput?.text.toString() else ""

    /**
     * 获取通过校验的密码。
     */
    fun getPassword(): String = if (validatePassword()) passwordInput?.text.toString() else ""

    /**
     * 关闭账号下拉列表。
     */
    fun dismissPopup() {
        // Safe to call with no popup yet, since the safe call skips a null popup.
        accountPopup?.dismiss()
    }

    fun getValidityListener(): OnValidityChangedListener? {
        return this.validityListener
    }

    fun setValidityListener(listener: OnValidityChangedListener?) {
        this.validityListener = listener
    }

    /**
     * 输入有效性变化回调。
     */
    interface OnValidityChangedListener {
        /**
         * Receives only the password length result from the text watcher; the email field never
         * triggers this callback.
         */
        fun onValidityChanged(isPasswordValid: Boolean)
    }

    /**
     * 构建焦点监听器：获得焦点时收起账号下拉。
     */
    private fun createFocusChangeListener(): View.OnFocusChangeListener {
        return View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Runs only on gaining focus; losing focus leaves the popup as it is.
                if (accountPopup != null && accountPopup?.isShowing == true) {
                    accountPopup?.dismiss()
                }
            }
        }
    }
}
