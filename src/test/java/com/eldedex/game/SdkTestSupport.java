package com.eldedex.game;

import com.eldedex.game.http.SDKHttpUtils;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.eldedex.game.bean.QGUserData;
import com.eldedex.game.login2.SdkCallbackHolder;
import com.eldedex.game.login2.SessionManager;
import com.eldedex.game.model.QGUserHolder;
import com.lanbevex.maiji.FirstActivity;
import com.lanbevex.maiji.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * Shared by the tests: the account-server stand-in on 127.0.0.1 (the manifest's QG_SERVER_URL
 * pointed at it) and the program launched as the launcher does, FirstActivity then MainActivity,
 * up to the end of the SDK's init. Call stop() afterwards.
 */
public final class SdkTestSupport {
    public final GameServer server = GameServer.start();
    /** Each onInitFinished the game's callback received, as "true:message". */
    public final List<String> initResults = new ArrayList<>();
    public Activity splash;
    public MainActivity main;
    /** The notification-permission screen the SDK start opened (API 33+). */
    public Intent permissionScreen;
    /** The state code of each login result the game got (1 ok, 2 cancel, 3 error). */
    public final List<Integer> loginStates = new ArrayList<>();
    /** The callback MainActivity registered with the SDK. */
    public QuickGameManager.SDKCallback gameCallback;

    /** Starts the server and points the SDK at it, with no session left from an earlier test. */
    public SdkTestSupport() {
        pointAt(server.baseUrl());
        SessionManager.INSTANCE.setReady(false);
        SessionManager.INSTANCE.logout();
    }

    public static void pointAt(String baseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QG_SERVER_URL", baseUrl);
    }

    /** Launches the program and idles until the SDK's init has answered the game. */
    public MainActivity launch() {
        splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The server's handler is synchronized on it: holding it keeps the init answer back until
        // the game's callback is wrapped.
        synchronized (server) {
            main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            permissionScreen = shadowOf(main).getNextStartedActivity();
            gameCallback = SdkCallbackHolder.INSTANCE.getSdkCallback();
            SdkCallbackHolder.INSTANCE.setSdkCallback(new QuickGameManager.SDKCallback() {
                @Override
                public void onInitFinished(boolean isSuccess, String message) {
                    initResults.add(isSuccess + ":" + message);
                    gameCallback.onInitFinished(isSuccess, message);
                }

                @Override
                public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
                    loginStates.add(holder.getStateCode());
                    gameCallback.onLoginFinished(userData, holder);
                }

                @Override
                public void onLogout() {
                    gameCallback.onLogout();
                }

                @Override
                public void onGooglePlaySub(String productId, String orderId, boolean isSubActive, boolean isAutoRenewOn) {
                    gameCallback.onGooglePlaySub(productId, orderId, isSubActive, isAutoRenewOn);
                }
            });
        }
        idleUntil(() -> !initResults.isEmpty());
        return main;
    }

    /** Runs the main looper until the condition holds (HTTP answers come from another thread). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in 5 s", condition.getAsBoolean());
    }

    /** Lets time pass on the main looper (answers arrive, dialogs close themselves) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs an activity started for result as Android would (its own results and redirects too); returns {requestCode, resultCode, data}. */
    @SuppressWarnings("unchecked")
    public static Object[] answer(IntentForResult started) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
        Activity activity = controller.get();
        while (!activity.isFinishing()) {
            IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next.requestCode < 0) {
                controller.newIntent(next.intent);
            } else {
                Object[] result = answer(next);
                shadowOf(activity).receiveResult(next.intent, (int) result[1], (Intent) result[2]);
            }
        }
        return new Object[] {started.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent()};
    }

    /** Answers the screen the host last started for result, if any, back to the host. */
    public static void answerFor(Activity host) {
        IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        if (next == null || next.requestCode < 0) return;
        Object[] result = answer(next);
        shadowOf(host).receiveResult(next.intent, (int) result[1], (Intent) result[2]);
    }

    /** Lets the SDK's queued requests finish against this server first, so none reaches the next test's. */
    public void stop() {
        try {
            Field worker = SDKHttpUtils.class.getDeclaredField("worker");
            worker.setAccessible(true);
            ((ExecutorService) worker.get(null)).submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        server.stop();
    }
}
