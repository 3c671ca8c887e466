// Stand-in for DataTower analytics: start-up and auto-tracked events; prints what it is given.
package ai.datatower.analytics;

import android.content.Context;

import ai.datatower.analytics.utils.PresetEvent;

import java.util.UUID;

public class DT {
    static String dataTowerId;

    /**
     * Only derives the id and prints; here manualEnableUpload and logLevel change nothing, unlike
     * in the real SDK.
     */
    public static void initSDK(Context context, String appId, String serverUrl, String channel, boolean isDebug, int logLevel, boolean manualEnableUpload) {
        dataTowerId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName()).getBytes()).toString();
        System.out.println("[StandIn DataTower] init appId=" + appId + " server=" + serverUrl + " channel=" + channel + " debug=" + isDebug + " logLevel=" + logLevel);
    }

    public static void enableAutoTrack(PresetEvent event) {
        System.out.println("[StandIn DataTower] enableAutoTrack " + event);
    }

    public static void disableAutoTrack(PresetEvent event) {
        System.out.println("[StandIn DataTower] disableAutoTrack " + event);
    }
}
