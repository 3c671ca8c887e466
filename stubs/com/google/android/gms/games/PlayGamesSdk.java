// Stand-in for Play Games Services v2: SDK start-up.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static void initialize(Context context) {
        System.out.println("[StandIn PlayGames] initialize " + context.getPackageName());
    }
}
