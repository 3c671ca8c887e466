/*
 * Holds one process-wide InitCallback in a static field that callers can set and read; nothing in
 * this class invokes it.
 */
package com.eldedex.game;

public class AdjustManager {

    public interface InitCallback{
        public void onInitFinish();
    }

    private static InitCallback initCallback;

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback initCallback) {
        AdjustManager.initCallback = initCallback;
    }
}
