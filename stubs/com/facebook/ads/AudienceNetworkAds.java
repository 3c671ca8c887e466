// Stand-in for Meta Audience Network: start-up; prints what it is given.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        System.out.println("[StandIn AudienceNetwork] initialize " + context.getPackageName());
    }
}
