package com.lanbevex.maiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eldedex.game.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): plays the Unity engine's part on the real activities under Robolectric.
 * Starts the account-server stand-in (settings from -Dstandin.server.settings), launches
 * FirstActivity, lets the splash hand over to MainActivity and the SDK initialise against the
 * stand-in, calls Init() and Login(), then each "Method argument" line of the file named by -Dstart.calls; every screen shown is saved as a
 * PNG under target/screens/, and each message to Unity is printed by the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private int shots;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SdkTestSupport support = new SdkTestSupport();
        MainActivity main = support.launch();
        save(support.splash);
        save(main);
        if (support.permissionScreen != null) open(support.permissionScreen);
        System.out.println("[start] SDK init finished: " + support.initResults);
        settle();
        call(main, "Init", null);
        call(main, "Login", null);
        String calls = System.getProperty("start.calls");
        if (calls != null && !calls.isEmpty()) {
            for (String line : Files.readAllLines(new File(calls).toPath())) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int space = line.indexOf(' ');
                call(main, space < 0 ? line : line.substring(0, space), space < 0 ? null : line.substring(space + 1));
            }
        }
        support.stop();
    }

    private void call(MainActivity main, String method, String argument) throws Exception {
        System.out.println("[start] " + method + (argument == null ? "" : " " + argument));
        if (argument == null) {
            main.getClass().getMethod(method).invoke(main);
        } else {
            main.getClass().getMethod(method, String.class).invoke(main, argument);
        }
        settle();
    }

    /** Runs what is due on the main looper and opens each screen that was started meanwhile. */
    private void settle() throws Exception {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) open(next);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screen " + out);
    }
}
