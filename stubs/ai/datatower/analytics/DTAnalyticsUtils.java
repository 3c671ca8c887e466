// Stand-in for DataTower analytics: timed events; the end prints the running time, pauses left out.
package ai.datatower.analytics;

import android.os.SystemClock;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DTAnalyticsUtils {
    private static final Map<String, Long> starts = new HashMap<>();
    private static final Map<String, Long> run = new HashMap<>();

    public static void trackTimerStart(String eventName) {
        run.remove(eventName);
        starts.put(eventName, SystemClock.elapsedRealtime());
    }

    public static void trackTimerPause(String eventName) {
        Long start = starts.remove(eventName);
        if (start != null) run.merge(eventName, SystemClock.elapsedRealtime() - start, Long::sum);
    }

    public static void trackTimerResume(String eventName) {
        if (run.containsKey(eventName)) starts.putIfAbsent(eventName, SystemClock.elapsedRealtime());
    }

    public static void trackTimerEnd(String eventName, Map<String, Object> properties) {
        end(eventName, String.valueOf(properties));
    }

    public static void trackTimerEnd(String eventName, JSONObject properties) {
        end(eventName, String.valueOf(properties));
    }

    private static void end(String eventName, String properties) {
        Long start = starts.remove(eventName);
        Long paused = run.remove(eventName);
        long ms = (start == null ? 0 : SystemClock.elapsedRealtime() - start) + (paused == null ? 0 : paused);
        // Only prints the duration, whereas the real SDK sends it along with the event.
        DTAnalytics.print("timer " + eventName + " " + ms + "ms " + properties);
    }
}
