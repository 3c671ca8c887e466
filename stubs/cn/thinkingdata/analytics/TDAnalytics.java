// Stand-in for ThinkingData analytics: start-up; prints what it is given.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDAnalytics {
    public static void init(Context context, String appId, String serverUrl) {
        System.out.println("[StandIn ThinkingData] init appId=" + appId + " server=" + serverUrl);
    }
}
