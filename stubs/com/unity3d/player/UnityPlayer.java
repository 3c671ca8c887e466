// Stand-in for the Unity engine: the current activity and the messages sent to the game's objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + "(" + msg + ")";
        sent.add(line);
        System.out.println(line);
    }
}
