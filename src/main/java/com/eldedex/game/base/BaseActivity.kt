/*
 * Every SDK screen that extends this class gets the same lifecycle hooks and helpers. The base
 * context is wrapped before attachment, onCreate runs the agreement-text setup and then registers
 * with EventBus, and onDestroy unregisters. Results go back to the caller through the finishWith
 * methods, each pairing setResult with finish, while the toast and loading helpers delegate to
 * shared UI utilities.
 */
package com.eldedex.game.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.eldedex.game.login2.EventBus
import com.eldedex.game.login2.AgreementTextHelper
import com.gamesdk.support.BackPressHelper
import com.gamesdk.support.LocaleHelper
import com.eldedex.game.login2.ActionEvent
import com.eldedex.game.login2.ToastHelper
import com.eldedex.game.login2.WaitingDialog
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode

/**
 * Shared base for SDK screens. It applies the locale wrapper, registers with EventBus,
 * closes on logout events and reports results to the caller.
 */
abstract class BaseActivity : FragmentActivity() {

    private val TAG: String = "GSBaseAct"
    /**
     * Sent back to the caller on failure. It differs from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller's result handling can tell the three outcomes apart.
     */
    val RESULT_FAILED: Int = -100

    override fun attachBaseContext(newBase: Context) {
        // Wrapping happens at attach time, before onCreate, so everything the screen creates
        // afterwards uses the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    protected open fun showToast(resid: Int) {
        showToast(getString(resid))
    }

    protected open fun showToast(msg: String?) {
        ToastHelper.showToast(this, msg)
    }

    protected open fun showLongToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    open fun finishWithOK() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    open fun finishWithOK(data: Intent?) {
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    open fun finishWithFail(error: String?) {
        val data = Intent()
        // The caller reads the message from the "error" extra. A null error is still put, so the
        // extra exists but holds null.
        data.putExtra("error", error)
        setResult(RESULT_FAILED, data)
        finish()
    }

    open fun finishWithFail() {
        setResult(RESULT_FAILED)
        finish()
    }

    open fun finishWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onBackPressed() {
        // A true result consumes the press and skips super, so neither the default finishing nor
        // callbacks that subclasses add to onBackPressedDispatcher run through this path.
        if (BackPressHelper.handle(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AgreementTextHelper.setup(this)

        EventBus.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checking first means unregister only runs for an instance that is currently registered.
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this)
        }
    }

    /**
     * on receive message
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: ActionEvent) {
        // Only the logout action closes the screen; any other ActionEvent action is ignored.
        if (event.action == "action.logout") {
            finish()
        }
    }

    fun showLoading(message: String?) {
        // Any Throwable from the dialog helper is logged under TAG and swallowed, so callers never
        // see a loading failure.
        try {
            WaitingDialog.showWaiting(this, message)
        } catch (th: Throwable) {
            Log.e(TAG, "showLoading " + th.message)
        }
    }

    fun dismissLoading() {
        try {
            WaitingDialog.dismissWaiting(this)
        } catch (th: Throwable) {
            Log.e(TAG, "dismissLoading " + th.message)
        }
    }

    /**
     * 关闭Loading
     */
    fun dismissLoadingDelayed() {
        // Runs the same dismiss call and log message as dismissLoading, right away.
        try {
            WaitingDialog.dismissWaiting(this)
        } catch (th: Throwable) {
            Log.e(TAG, "dismissLoading " + th.message)
        }
    }
}
