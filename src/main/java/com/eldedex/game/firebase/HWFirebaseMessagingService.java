/*
 * Routes incoming Firebase Cloud Messaging pushes and token refreshes. A notification message
 * whose data has origin "helpshift" goes to HelpshiftHelper, and any other goes to the callback
 * held by SdkCallbackHolder. A refreshed token is set on HWFirebaseManager before the same
 * callback receives it.
 */
package com.eldedex.game.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.eldedex.game.login2.HelpshiftHelper;
import com.eldedex.game.login2.SdkCallbackHolder;

import java.util.Map;

//接收Firebase推播
public class HWFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "GSFirebaseMsgService";

    /**
     * 接收推送数据
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived");

        // Messages that carry only data, with no notification payload, are logged and otherwise
        // ignored.
        if (remoteMessage.getNotification() != null) {
            Log.i(TAG, "remoteMessage Title:" + remoteMessage.getNotification().getTitle());
            Log.i(TAG, "remoteMessage messageBody:" + remoteMessage.getNotification().getBody());

            Map<String,String> pushData = remoteMessage.getData();

            //客服系统的推播 origin 为 "helpshift"
            String origin = pushData.get("origin");
            Log.i(TAG, "remoteMessage origin:" + pushData.get("origin"));

            // The null check covers pushes whose data map has no origin key; these go to the
            // callback.
            if(origin!=null && origin.equals("helpshift")){
                HelpshiftHelper.INSTANCE.handlePush(pushData);
            }else{
                //返回 FCM 推播資訊
                SdkCallbackHolder.INSTANCE.getFirebaseCallback().onMessageReceived(remoteMessage);
            }

        }

    }

    //取得Firebase token的回調
    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "Refreshed token: " + token);
        // The token is set before the manager's onNewToken is called.
        HWFirebaseManager.getInstance(getApplicationContext()).setToken(token);
        HWFirebaseManager.getInstance(getApplicationContext()).onNewToken();

        //回调
        SdkCallbackHolder.INSTANCE.getFirebaseCallback().onNewToken(token);
    }


}
