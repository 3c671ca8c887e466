/*
 * Signs in to Play Games in setUp, then checks saved games, achievements and leaderboards through
 * SnapshotsManager and PlayGamesManager. Every asynchronous reply is appended to got, either by
 * the DataCallBack from callBack or by a listener, and next waits for and removes the oldest
 * entry, so a test reads replies in the order they arrived. Screens are checked through the intent
 * and request code that MainActivity starts for a result, read by shown. The system property set
 * before sign-in names the account the sign-in returns, and tearDown clears it.
 */
package com.eldedex.game;

import static com.eldedex.game.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.eldedex.game.innerbean.DataCallBack;
import com.eldedex.game.listener.SavedGameUIListener;
import com.eldedex.game.login2.LoginCallback;
import com.eldedex.game.login2.PlayGamesManager;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.lanbevex.maiji.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Play Games achievements, leaderboards and saved games after a Play Games sign-in, the stand-in keeping the data. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * Manual resolution makes a conflicting save come back from a load as a conflict instead of
     * being resolved during the load.
     */
    private static final int MANUAL = SnapshotsClient.RESOLUTION_POLICY_MANUAL;
    private final List<Object> got = new ArrayList<>();
    private SdkTestSupport support;
    private MainActivity main;

    @Before
    public void setUp() {
        support = new SdkTestSupport();
        main = support.launch();
        // Set before signIn, which reports this name as the uid.
        System.setProperty("standin.playgames.account", "pg-player");
        PlayGamesManager.INSTANCE.signIn(main, new LoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
                got.add(openType + ":" + uid);
            }
        });
        // Waits for the success entry "openType:uid", then clears got so each test starts with an
        // empty queue.
        idleUntil(() -> got.contains("17:pg-player"));
        got.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.playgames.account");
        support.stop();
    }

    private <T> DataCallBack<T> callBack() {
        return new DataCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                got.add(data);
            }

            @Override
            public void onFailure(String message) {
                got.add("failed " + message);
            }
        };
    }

    private Object next() {
        idleUntil(() -> !got.isEmpty());
        return got.remove(0);
    }

    private Task<SnapshotMetadata> write(String name, String text) {
        // The text serves as both the save's bytes and its description; the cover image is a 1x1
        // bitmap.
        return SnapshotsManager.writeSnapshot(main, name, text.getBytes(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text);
    }

    private String loadText(String name) {
        SnapshotsManager.loadSnapshotByteArray(main, name, MANUAL, callBack());
        // Takes the next queued reply as this load's byte array.
        return new String((byte[]) next());
    }

    private IntentForResult shown() {
        // Idling runs the posted start, so the activity-for-result is recorded before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void snapshotWrittenIsLoadedBack() {
        Task<SnapshotMetadata> task = write("slot1", "level 7");
        idleUntil(task::isComplete);
        assertEquals("level 7", task.getResult().getDescription());
        assertEquals("level 7", loadText("slot1"));
    }

    @Test
    public void racingWritesConflictAndTheNewerIsKept() {
        // The second write starts before the first completes, so the slot ends up with two
        // versions.
        Task<SnapshotMetadata> first = write("slot2", "older"), second = write("slot2", "newer");
        idleUntil(() -> first.isComplete() && second.isComplete());
        SnapshotsManager.loadSnapshot(main, "slot2", MANUAL, callBack());
        @SuppressWarnings("unchecked")
        SnapshotsClient.DataOrConflict<Snapshot> opened = (SnapshotsClient.DataOrConflict<Snapshot>) next();
        assertTrue(opened.isConflict());
        // Resolving the conflict keeps the newer contents, and a later plain load returns them as
        // well.
        SnapshotsManager.processSnapshotOpenResult(main, opened, callBack());
        assertArrayEquals("newer".getBytes(), ((Snapshot) next()).getSnapshotContents().readFully());
        assertEquals("newer", loadText("slot2"));
        // The same conflict cannot be resolved twice; the second attempt fails with "conflict not
        // found".
        SnapshotsManager.processSnapshotOpenResult(main, opened, callBack());
        assertTrue(((String) next()).matches("failed .*conflict not found.*"));
    }

    @Test
    public void selectorResultReachesTheListenerThroughMainActivity() {
        Task<SnapshotMetadata> task = write("slot3", "saved");
        idleUntil(task::isComplete);
        SnapshotsManager.setSavedGameUIListener(new SavedGameUIListener() {
            @Override
            public void onLoadSnapshot(SnapshotMetadata snapshot) {
                got.add("load " + snapshot.getUniqueName());
            }

            @Override
            public void onCreateNew() {
                got.add("new");
            }
        });
        SnapshotsManager.showSavedGamesUI(main, "Saves", true, false, 5);
        IntentForResult selector = shown();
        assertEquals(9009, selector.requestCode);
        // The selector intent lists the saved names, so slot3 must be among them.
        assertTrue(selector.intent.getStringArrayListExtra("snapshots").contains("slot3"));
        // The result goes to MainActivity, which passes the chosen metadata to the listener as a
        // load.
        shadowOf(main).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, task.getResult()));
        assertEquals("load slot3", next());
        SnapshotsManager.showSavedGamesUI(main, "Saves", true, false, 5);
        // A result carrying EXTRA_SNAPSHOT_NEW is passed on as onCreateNew.
        shadowOf(main).receiveResult(shown().intent, Activity.RESULT_OK, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertEquals("new", next());
    }

    @Test
    public void achievementStepsAndBestScoreShowOnTheirScreens() {
        // Increments add up: 2 and then 3 give the 5 steps shown on the achievements screen.
        PlayGamesManager.INSTANCE.updateAchievement(main, true, "ach-rooms", 2);
        PlayGamesManager.INSTANCE.updateAchievement(main, true, "ach-rooms", 3);
        PlayGamesManager.INSTANCE.showAchievements(main);
        IntentForResult achievements = shown();
        assertEquals(9003, achievements.requestCode);
        assertEquals(5, achievements.intent.getIntExtra("steps:ach-rooms", 0));
        PlayGamesManager.INSTANCE.submitScore2(main, "lb-gold", 120);
        // The lower score of 80 does not replace 120, so the leaderboard shows the best score.
        PlayGamesManager.INSTANCE.submitScore2(main, "lb-gold", 80);
        PlayGamesManager.INSTANCE.showLeaderboard(main, "lb-gold");
        IntentForResult board = shown();
        assertEquals(9004, board.requestCode);
        assertEquals(120, board.intent.getLongExtra("score", 0));
    }
}
