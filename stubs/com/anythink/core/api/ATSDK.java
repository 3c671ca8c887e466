// Stand-in for the TopOn/AnyThink ad SDK: start-up; prints what it is given.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        System.out.println("[StandIn TopOn] init appId=" + appId + " appKey=" + appKey);
    }

    public static void setNetworkLogDebug(boolean debug) {
        System.out.println("[StandIn TopOn] networkLogDebug=" + debug);
    }
}
