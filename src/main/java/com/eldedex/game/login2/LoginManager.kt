/*
 * Nests static helpers in LoginManager.LoginActions that route account actions: opening the
 * third-party bind or unbind screen, showing the account menu, and opening or closing the user
 * center. Each helper takes a LoginManager argument, but the code here never uses it. Menu actions
 * and BindCallback act on GameSdk's current activity, not on the activity passed in. User center
 * calls first check SessionManager.ready.
 */
package com.eldedex.game.login2

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import com.eldedex.game.GameSdk
import com.eldedex.game.QuickGameManager
import com.eldedex.game.activity.HWWebViewActivity
import com.eldedex.game.activity.ThirdBindHelpActivity
import com.eldedex.game.user.activity.UserCenterActivity

interface LoginManager {
    class LoginActions {
        companion object {


            // Opens the third-party bind or unbind screen
            @JvmStatic
            fun startThirdBind(
                manager: LoginManager,
                activity: Activity,
                isUnbind: Boolean,
                loginOpenType: String
            ) {
                // The flag is reset on every call, for bind and unbind alike, before the screen
                // starts.
                SessionManager.accountFlagged = false
                val intent = Intent(activity, ThirdBindHelpActivity::class.java)
                // Both branches put the same openType; only the type extra differs, bind or
                // unbind.
                if (!isUnbind) {
                    intent.putExtra("type", "bind")
                    intent.putExtra("openType", loginOpenType)
                } else {
                    intent.putExtra("type", "unbind")
                    intent.putExtra("openType", loginOpenType)
                }

                // The result comes back to this activity's onActivityResult with request code 507.
                activity.startActivityForResult(intent, 507)

            }

            @JvmStatic
            fun showAccountMenu(manager: LoginManager, activity: Activity) {
                // When the menu is disabled, nothing is shown and no action can fire.
                if (!AppConfig.getInstance().isMenuEnabled) {
                    return
                }
                ActionMenu.show(object : ViewActionListener {
                    // Menu items: 1 user center, 2 help page, 3 customer service, 4 account bind
                    override fun onAction(view: View, action: Short) {
                        // Any action value other than 1 to 4 is ignored.
                        if (action.toInt() == 1) {
                            QuickGameManager.getInstance().enterUserCenter(GameSdk.getInstance().currentActivity)
                        } else if (action.toInt() == 2) {
                            HWWebViewActivity.open(GameSdk.getInstance().currentActivity, "", GameSdk.helpUrl)
                        } else if (action.toInt() == 3) {
                            SdkCallbackHolder.getCustomerServiceCallback().onCustomerServiceClicked()
                        } else if (action.toInt() == 4) {
                            // Example: a guest user with guestShowBind true gets the bind dialog
                            // first, and confirming it opens account bind. A non-guest user, or a
                            // guest with guestShowBind false, goes straight to openAccountBind. A
                            // null userData also takes the direct path.
                            if (SessionManager.userData != null && SessionManager.userData!!
                                    .isGuest && SessionManager.initData.productConfig.guestShowBind
                            ) {
                                BindDialog(
                                    GameSdk.getInstance().currentActivity,
                                    true,
                                    LoginActions.BindCallback()
                                ).show()
                            } else {
                                GameSdk.getInstance().openAccountBind(GameSdk.getInstance().currentActivity)
                            }
                        }
                    }


                })
            }

            @JvmStatic
            fun openUserCenter(manager: LoginManager, activity: Activity?) {
                // Opening needs a non-null activity and a ready session; otherwise it only logs a
                // warning and returns.
                if (activity == null || !SessionManager.ready) {
                    Log.w("GSILoginManager", "call userCenter fail: init not success")
                    return
                }
                UserCenterActivity.start(activity)
                GameSdk.getInstance().notifyUserCenterOpened(activity)
            }

            @JvmStatic
            fun closeUserCenter(manager: LoginManager, activity: Activity?) {
                if (activity == null || !SessionManager.ready) {
                    Log.w("GSILoginManager", "call userCenter fail: init not success")
                    return
                }
                // Closing posts a CloseEvent on the EventBus instead of finishing an activity; the
                // passed activity is only checked for null.
                EventBus.getInstance().post(UserCenterActivity.CloseEvent())
            }

        }


        /**
         * Confirming opens account bind on the current activity; cancelling does nothing.
         */
        class BindCallback : BindDialog.BindDialogListener {
            override fun onConfirm() {
                GameSdk.getInstance().openAccountBind(GameSdk.getInstance().currentActivity)
            }

            override fun onCancel() {

            }
        }
    }
}
