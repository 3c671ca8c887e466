/*
 * Asks for the runtime notification permission on Android 13 and later through a short-lived
 * activity. checkNotificationPermission starts this activity only when the Firebase messaging
 * service class can be loaded. onCreate then requests POST_NOTIFICATIONS if it is not yet granted,
 * and the activity finishes either at once or when the permission result arrives.
 */
package com.eldedex.game.firebase

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.eldedex.game.R
import com.eldedex.game.base.BaseActivity

class NotificationRequestActivity : BaseActivity() {

    companion object {
        private const val TAG = "GSNotifyRequestAct"
        private const val REQUEST_CODE = 2403

        @JvmStatic
        fun checkNotificationPermission(activity: Activity) {
            // Below API 33, notifications need no runtime permission, so nothing is launched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    // Class.forName throws when the Firebase messaging library is not on the
                    // classpath, and the catch then only logs the error and skips the launch.
                    Class.forName("com.google.firebase.messaging.FirebaseMessagingService")
                    val intent = Intent(activity, NotificationRequestActivity::class.java)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Log.d(TAG, "" + e.message)
                }
            }
        }

    }

    private fun requestNotification(){
        val checkPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        )
        Log.d(TAG, "checkPermission $checkPermission")
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestPermissions")
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE
            )
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // The version is checked again because POST_NOTIFICATIONS is a runtime permission only
        // from API 33 on, and this activity can also be started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotification()
        }else{
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Whether the permission is granted or denied, and whatever the request code, the activity
        // closes once the dialog is answered.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }
}
