/*
 * Drives MainActivity the way Unity would and checks the messages collected in the static
 * UnityPlayer.sent list. Each test that needs the activity calls start() first, which launches
 * through SdkTestSupport and keeps it so tearDown can stop it. Tests shape device state through
 * Robolectric shadows (network, display cutout, content resolver, alarms) and idle the main looper
 * wherever the activity posts its work. sent() takes a snapshot of the list, so clearing the list
 * between phases lets a test check only the messages of one step.
 */
package com.lanbevex.maiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;

import com.eldedex.game.SdkTestSupport;
import com.lanbevex.mu.CommonBaseActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the Unity shell does for the game, through the activities as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set only by start(), so tests that never launch, such as checkValueAndMd5Rules, leave it
     * null and tearDown skips stop().
     */
    private SdkTestSupport support;
    private MainActivity main;

    @Before
    public void setUp() {
        // The list is static and outlives a single test in the same JVM, so each test must begin
        // with it empty.
        UnityPlayer.sent.clear();
    }

    @After
    public void tearDown() {
        if (support != null) support.stop();
    }

    private MainActivity start() {
        support = new SdkTestSupport();
        main = support.launch();
        // After launch the splash must already be finishing, which shows it handed over to
        // MainActivity before any test step runs.
        assertTrue(support.splash.isFinishing());
        return main;
    }

    private List<String> sent() {
        // A copy, so a later send or clear() cannot change a list an assertion is already holding.
        return new ArrayList<>(UnityPlayer.sent);
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Background data must be on and the active network CONNECTED. The subtype only matters
        // for mobile: NETWORK_TYPE_LTE gives "4g" and NETWORK_TYPE_UMTS gives "3g" in the tests
        // below.
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void initSendsNetworkAndPhoneInfoAndResendsOnTypeChange() {
        start();
        network(ConnectivityManager.TYPE_WIFI, 0);
        main.Init();
        // Init sends the network state first and the phone-info JSON second; indexes 0 and 1 pin
        // that order.
        assertEquals("GameManager.OnMessage(ON_CHANGE_NET_STATE;wifi)", sent().get(0));
        assertTrue(sent().get(1).startsWith("GameManager.OnMessage(ON_GET_PHONE_INFO;{"));
        assertTrue(sent().get(1).contains("\"custom_device\""));
        UnityPlayer.sent.clear();
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Idling after each broadcast lets the receiver run before the next one arrives. Two
        // broadcasts for the same LTE network give a single "4g" message and no new phone info, so
        // a message goes out only when the network type changes.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("GameManager.OnMessage(ON_CHANGE_NET_STATE;4g)"), sent());
    }

    @Test
    public void deviceAndUtilityCalls() throws Exception {
        start();
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3g", main.GetNetState());
        // Expects reqGlEsVersion written as hex text; for example, 0x30000 gives "30000".
        assertEquals(Integer.toString(main.getSystemService(android.app.ActivityManager.class).getDeviceConfigurationInfo().reqGlEsVersion, 16), main.getOpenGL());
        // A missing asset gives an empty string instead of throwing.
        assertEquals("", main.getFromAssets("missing.txt"));
        // support.server is a local server run by SdkTestSupport; the answer is the raw response
        // body.
        String answer = main.transport(support.server.baseUrl() + "/v1/sdk/init?productCode=YOUR_QUICKGAME_PRODUCT_CODE", "deviceId=d1&versionName=1.0");
        assertTrue(answer, answer.startsWith("{\"result\":true"));
        // Nothing listens on port 1 of localhost, and a failed request gives "".
        assertEquals("", main.transport("http://127.0.0.1:1/none", "a=b"));
        main.GetScreenHight();
        // With no display cutout, GetScreenHight sends no ON_NOTCH message.
        assertFalse(sent().toString().contains("ON_NOTCH"));
        shadowOf(main.getWindowManager().getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(0, 0, 100, 80), null, null));
        main.GetScreenHight();
        assertTrue(sent().contains("GameManager.OnMessage(ON_NOTCH;80)"));
    }

    @Test
    public void checkValueAndMd5Rules() {
        // CheckValue turns the text "null" and the empty string into "0" and passes other values
        // through unchanged.
        assertEquals("0", CommonBaseActivity.CheckValue("null"));
        assertEquals("0", CommonBaseActivity.CheckValue(""));
        assertEquals("7", CommonBaseActivity.CheckValue("7"));
        // Empty input gives an empty string, not the digest of zero bytes, while "abc" gives the
        // usual lowercase hex MD5.
        assertEquals("", CommonBaseActivity.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonBaseActivity.md5("abc"));
    }

    @Test
    public void retryPopupTellsUnityAndRestartSchedulesTheLauncher() {
        start();
        main.PopupDialog("Retry Failed");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // For "Retry Failed" the dialog shows only "Failed" as its message.
        assertEquals("Failed", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click reaches Unity only after the main looper runs, and ON_CLICK_RETRY carries an
        // empty payload.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("GameManager.OnMessage(ON_CLICK_RETRY;)"), sent());
        main.reStartApp();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // reStartApp leaves an alarm scheduled and finishes the activity.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickedPictureIsCopiedAndItsPathSentToUnity() throws Exception {
        start();
        main.OpenAlbum();
        // OpenAlbum must start an ACTION_PICK for a result, and that same intent is fed back
        // through receiveResult below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("pick", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        Uri uri = Uri.parse("content://pictures.test/5");
        RoboCursor cursor = new RoboCursor();
        // The DATA column only supplies the file name used for the copy.
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/" + picture.getName()}});
        shadowOf(main.getContentResolver()).setCursor(uri, cursor);
        // The picture's bytes come from the stream registered for the same uri, not from the DATA
        // path.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // For example, a temp file named pick123.jpg ends up as pick123.jpg inside the app's
        // external Pictures directory.
        String path = main.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) + "/" + picture.getName();
        // Two messages in this order, each carrying the path of the copy.
        assertEquals(Arrays.asList("GameManager.OnOpenAlbum(" + path + ")", "GameManager.OnMessage(ON_OPENALBUM;" + path + ")"), sent());
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void rewardedAdRewardsThenClosesAndNeedsAReload() {
        start();
        main.WatchAdsReq("7");
        // The first request, "7", gives 220 then 221, each echoing the request's argument.
        assertEquals(Arrays.asList("GameManager.OnMessage(220;7)", "GameManager.OnMessage(221;7)"), sent());
        UnityPlayer.sent.clear();
        main.WatchAdsReq("8");
        // A second request right away sends nothing at all.
        assertTrue(sent().isEmpty());
        // Running the work posted on the main looper lets the next request, "9", get both messages
        // again.
        ShadowLooper.idleMainLooper();
        main.WatchAdsReq("9");
        assertEquals(Arrays.asList("GameManager.OnMessage(220;9)", "GameManager.OnMessage(221;9)"), sent());
    }
}
