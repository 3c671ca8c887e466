/*
 * Wraps android.util.Log so that messages are written only while the static debugMod flag is true,
 * which it is not until setDebugMod(true) is called. Each method adds "-Debug" to the tag, so tag
 * "Login" is logged as "Login-Debug", and LogException always uses the fixed tag "QGLog-Debug".
 */
package com.eldedex.game.utils.log;

import android.util.Log;

public class QGLog {
    private static boolean debugMod;

    public static void setDebugMod(Boolean debug) {
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        debugMod = debug;
    }

    public static void LogException(Throwable e) {
        if (debugMod) {
            // The exception's localized message is used as the log text and the throwable itself
            // is passed along so its stack trace is logged.
            Log.e("QGLog-Debug", e.getLocalizedMessage(), e);
        }
    }

    public static void d(String tag, String msg) {
        if (debugMod) {
            Log.d(tag + "-Debug", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debugMod) {
            Log.e(tag + "-Debug", msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debugMod) {
            Log.i(tag + "-Debug", msg, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (debugMod) {
            Log.v(tag + "-Debug", msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (debugMod) {
            Log.w(tag + "-Debug", msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debugMod) {
            Log.d(tag + "-Debug", msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debugMod) {
            Log.e(tag + "-Debug", msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debugMod) {
            Log.i(tag + "-Debug", msg);
        }
    }

    public static void v(String tag, String msg) {
        if (debugMod) {
            Log.v(tag + "-Debug", msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debugMod) {
            Log.w(tag + "-Debug", msg, tr);
        }
    }

    public static boolean getDebugMod(){
        return debugMod;
    }

}
