// Stand-in for Tapjoy: connecting succeeds for any SDK key given; prints what it is given.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        System.out.println("[StandIn Tapjoy] connect key=" + sdkKey + " flags=" + flags);
        if (sdkKey == null || sdkKey.isEmpty()) {
            listener.onConnectFailure(-1, "sdk key is empty");
        } else {
            listener.onConnectSuccess();
        }
    }
}
