package com.eldedex.game.login2

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.eldedex.game.GameSdk
import com.eldedex.game.R

/** The float ball over the game and the account menu that a tap on it opens. */
object ActionMenu {
    private const val FLOAT_TAG = "account_menu"

    /**
     * The ball over the activity, made once per activity (shown again when it is there; one made
     * for an earlier activity went with that activity's window); a tap runs onTap.
     */
    @JvmStatic
    fun attach(activity: Activity, onTap: Runnable) {
        if (FloatWindowManager[FLOAT_TAG]?.view?.context === activity) {
            setBallVisible(true)
            return
        }
        FloatWindowManager.remove(FLOAT_TAG)
        val ball = ImageView(activity)
        ball.setImageResource(R.drawable.account_center_head_default)
        ball.setOnClickListener { onTap.run() }
        FloatWindowManager.create(activity, FloatConfig(ball, FLOAT_TAG))
    }

    @JvmStatic
    fun setBallVisible(visible: Boolean) {
        FloatWindowManager.setVisible(visible, FLOAT_TAG)
    }

    /** The ball goes when the session ends. */
    @JvmStatic
    fun detach() {
        FloatWindowManager.dismiss(FLOAT_TAG, true)
    }

    /**
     * The menu over the game's activity; an item closes it and reports its code: 1 user center,
     * 2 help page (only when there is one), 3 customer service (when the product uses it), 4 bind.
     */
    fun show(listener: ViewActionListener) {
        val activity = GameSdk.getInstance().currentActivity ?: return
        val menu = activity.layoutInflater.inflate(R.layout.qg_float_menu, null)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(menu)
        if (GameSdk.helpUrl.isNullOrEmpty()) menu.findViewById<View>(R.id.tv_menu_help).visibility = View.GONE
        if (!SessionManager.initData.productConfig.useServiceCenter) menu.findViewById<View>(R.id.tv_menu_service).visibility = View.GONE
        listOf(R.id.tv_menu_user_center, R.id.tv_menu_help, R.id.tv_menu_service, R.id.tv_menu_bind).forEachIndexed { i, id ->
            menu.findViewById<View>(id).setOnClickListener {
                dialog.dismiss()
                listener.onAction(it, (i + 1).toShort())
            }
        }
        dialog.show()
    }
}
