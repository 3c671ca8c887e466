// Stand-in for DataTower analytics: timed events; the end prints the time since the start.
package ai.datatower.analytics;

import android.os.SystemClock;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DTAnalyticsUtils {
    private static final Map<String, Long> starts = new HashMap<>();

    public static void trackTimerStart(String eventName) {
        starts.put(eventName, SystemClock.elapsedRealtime());
    }

    public static void trackTimerResume(String eventName) {
        starts.putIfAbsent(eventName, SystemClock.elapsedRealtime());
    }

    public static void trackTimerEnd(String eventName, Map<String, Object> properties) {
        end(eventName, String.valueOf(properties));
    }

    public static void trackTimerEnd(String eventName, JSONObject properties) {
        end(eventName, String.valueOf(properties));
    }

    private static void end(String eventName, String properties) {
        Long start = starts.remove(eventName);
        long ms = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        DTAnalytics.print("timer " + eventName + " " + ms + "ms " + properties);
    }
}
