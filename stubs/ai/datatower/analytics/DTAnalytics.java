// Stand-in for DataTower analytics: events, user properties, ids and common properties; prints what it is given.
package ai.datatower.analytics;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

public class DTAnalytics {
    private static JSONObject staticProps = new JSONObject();
    private static DynamicPropertiesCallback dynamicProps;

    public interface DynamicPropertiesCallback {
        JSONObject getDynamicSuperProperties();
    }

    static void print(String what) {
        System.out.println("[StandIn DataTower] " + what);
    }

    public static void track(String eventName) {
        track(eventName, null);
    }

    /**
     * Only prints; unlike the real SDK, nothing is queued or uploaded.
     */
    public static void track(String eventName, Map<String, Object> properties) {
        print("track " + eventName + " " + properties + " common=" + staticProps
                + (dynamicProps == null ? "" : " dynamic=" + dynamicProps.getDynamicSuperProperties()));
    }

    public static void userSet(JSONObject properties) {
        print("userSet " + properties);
    }

    public static void userSetOnce(JSONObject properties) {
        print("userSetOnce " + properties);
    }

    public static void userAdd(JSONObject properties) {
        print("userAdd " + properties);
    }

    public static void userAppend(JSONObject properties) {
        print("userAppend " + properties);
    }

    public static void userUniqAppend(JSONObject properties) {
        print("userUniqAppend " + properties);
    }

    public static void userUnset(String... properties) {
        print("userUnset " + Arrays.toString(properties));
    }

    public static void userDelete() {
        print("userDelete");
    }

    public static void setAccountId(String id) {
        print("accountId " + id);
    }

    public static void setAdjustId(String id) {
        print("adjustId " + id);
    }

    public static void setAppsFlyerId(String id) {
        print("appsFlyerId " + id);
    }

    public static void setKochavaId(String id) {
        print("kochavaId " + id);
    }

    public static void setTenjinId(String id) {
        print("tenjinId " + id);
    }

    public static void setFirebaseAppInstanceId(String id) {
        print("firebaseAppInstanceId " + id);
    }

    public static void setStaticCommonProperties(JSONObject properties) {
        staticProps = properties;
    }

    public static void clearStaticCommonProperties() {
        staticProps = new JSONObject();
    }

    public static void setDynamicCommonProperties(DynamicPropertiesCallback callback) {
        dynamicProps = callback;
    }

    public static void clearDynamicCommonProperties() {
        dynamicProps = null;
    }

    public static void getDataTowerId(OnDataTowerIdListener listener) {
        listener.onDataTowerIdCompleted(DT.dataTowerId);
    }
}
