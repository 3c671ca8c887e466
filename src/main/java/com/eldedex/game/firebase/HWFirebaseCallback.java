package com.eldedex.game.firebase;

import com.google.firebase.messaging.RemoteMessage;

/** The game's push callback: messages and the messaging token. */
public interface HWFirebaseCallback {
    void onMessageReceived(RemoteMessage message);

    void onNewToken(String token);

    void onGetToken(boolean success, String token);
}
