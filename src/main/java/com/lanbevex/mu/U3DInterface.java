package com.lanbevex.mu;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to Unity's GameManager object, as the ad callbacks do.
 */
public class U3DInterface {
    public static final String TARGET = "GameManager";

    /** Sends "type;data" to GameManager.OnMessage; null data is sent as "". */
    public static void SendMessage(String type, String data) {
        UnityPlayer.UnitySendMessage(TARGET, "OnMessage", type + ";" + (data == null ? "" : data));
    }

    public static void Call(String method, String arg) {
        UnityPlayer.UnitySendMessage(TARGET, method, arg == null ? "" : arg);
    }
}
