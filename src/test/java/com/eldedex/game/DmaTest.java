/*
 * Drives the DMA consent screens under Robolectric and checks each answer in three ways: the
 * screen finishes, a consent line is printed to standard output, and the choice is stored in the
 * SDK_DMA_OPTION preferences. setUp swaps System.out for an in-memory stream, so consentLog can
 * read and clear whatever the SDK printed since the last check, and tearDown puts the real stream
 * back. The first-run prompt and the banner are looked for among the activities the application
 * started, while the user-centre and option screens are built directly. reInit repeats SDK init so
 * a test can show that an answered prompt is not started again.
 */
package com.eldedex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.eldedex.game.activity.DMAOptionActivity;
import com.eldedex.game.activity.DMAOptionUserCenterActivity;
import com.eldedex.game.dma.DMAOptionUI2Activity;
import com.eldedex.game.dma.DMAOptionUI2ConfigActivity;
import com.eldedex.game.login2.AgreementPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The DMA consent screens: the first prompt after init, the user centre's screens, the choices kept. */
@RunWith(RobolectricTestRunner.class)
public class DmaTest {
    /**
     * Preferences file passed to AgreementPrefs; every stored choice checked here is read from it.
     */
    private static final String FILE = "SDK_DMA_OPTION";
    private SdkTestSupport support;
    /**
     * Collects everything the SDK prints during a test; consentLog empties it after each read, so
     * a later check only sees new output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() {
        support = new SdkTestSupport();
        stdout = System.out;
        // Autoflush is on so each printed line is in the buffer before consentLog reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        // Restored before support.stop so output printed during shutdown goes to the real console.
        System.setOut(stdout);
        support.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next started screen of the given type, or null when none of that type was started. */
    private static <T extends Activity> T open(Class<T> type) {
        // Started intents are taken off the queue in order, and those for other screen types are
        // dropped, so a later call will not see them. A match is built with its own intent and
        // taken through setup, so the screen is created and resumed.
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
        }
        return null;
    }

    /**
     * Builds and resumes a screen with no intent, for screens a test opens itself instead of
     * waiting for the SDK to start them.
     */
    private static <T extends Activity> T build(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private void reInit() {
        // The count taken before init lets the wait end on this init's result rather than on one
        // left from launch.
        int before = support.initResults.size();
        GameSdk.getInstance().init(support.main, "YOUR_QUICKGAME_PRODUCT_CODE");
        SdkTestSupport.idleUntil(() -> support.initResults.size() > before);
    }

    private String consentLog() {
        String text = out.toString();
        out.reset();
        // lastIndexOf picks the newest consent line, and adding 19 skips "FirebaseAnalytics] " so
        // the result starts at "consent" and runs to the newline. With no such line the result is
        // "", which is how a test shows that nothing was applied.
        int at = text.lastIndexOf("FirebaseAnalytics] consent");
        return at < 0 ? "" : text.substring(at + 19, text.indexOf('\n', at));
    }

    @Test
    public void firstPromptAfterInitOnlyInASupportedCountryUntilAnswered() {
        support.launch();
        // Before any country is set, launch starts no prompt.
        assertNull(open(DMAOptionActivity.class));
        support.server.settings.countryCode = "DE";
        // With the server reporting DE, a fresh init starts the prompt.
        reInit();
        DMAOptionActivity prompt = open(DMAOptionActivity.class);
        CheckBox ad = prompt.findViewById(R.id.cb_option_ad);
        // Both choices start ticked.
        assertTrue(ad.isChecked() && ((CheckBox) prompt.findViewById(R.id.cb_option_user_data)).isChecked());
        ad.setChecked(false);
        prompt.findViewById(R.id.btn_continue).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals("consent {AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}", consentLog());
        // Each getBoolean passes the opposite of the expected value as its default, so the assert
        // passes only if a value was actually written.
        assertFalse(AgreementPrefs.INSTANCE.getBoolean(app(), FILE, "ad_personalization", true));
        assertTrue(AgreementPrefs.INSTANCE.getBoolean(app(), FILE, "user_data", false));
        reInit();
        // Once the prompt is answered, another init starts none.
        assertNull(open(DMAOptionActivity.class));
    }

    @Test
    public void backOnThePromptRefusesBothButInTheUserCentreKeepsTheChoice() {
        support.launch();
        DMAOptionActivity prompt = build(DMAOptionActivity.class);
        // Back on the first prompt counts as refusing both, and it still marks the prompt as shown
        // in had_show.
        prompt.onBackPressed();
        assertTrue(prompt.isFinishing());
        assertEquals("consent {AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}", consentLog());
        assertFalse(AgreementPrefs.INSTANCE.getBoolean(app(), FILE, "user_data", true));
        assertTrue(AgreementPrefs.INSTANCE.getBoolean(app(), FILE, "had_show", false));

        DMAOptionUserCenterActivity centre = build(DMAOptionUserCenterActivity.class);
        CheckBox userData = centre.findViewById(R.id.cb_option_user_data);
        // The user centre opens with the stored refusal.
        assertFalse(userData.isChecked());
        userData.setChecked(true);
        // Back in the user centre drops the unsaved tick: nothing is logged and user_data stays
        // false.
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        assertEquals("", consentLog());
        assertFalse(AgreementPrefs.INSTANCE.getBoolean(app(), FILE, "user_data", true));
        centre = build(DMAOptionUserCenterActivity.class);
        ((CheckBox) centre.findViewById(R.id.cb_option_user_data)).setChecked(true);
        // Continue applies the tick, while ad personalization stays denied from the earlier
        // answer.
        centre.findViewById(R.id.btn_continue).performClick();
        assertEquals("consent {AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED}", consentLog());
        assertTrue(AgreementPrefs.INSTANCE.getBoolean(app(), FILE, "user_data", false));
    }

    @Test
    public void comoBannerPromptAcceptsOrOpensTheOptions() {
        // The app's manifest meta-data is edited in place through the shadow package manager, so
        // launch reads dmaEnabled as false and comoBannerEnabled as true.
        Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData;
        meta.putString("dmaEnabled", "false");
        meta.putString("comoBannerEnabled", "true");
        // The country and the server's comoBanner flag are both set before launch, which then
        // starts the banner instead of the DMA prompt.
        support.server.settings.countryCode = "FR";
        support.server.settings.comoBanner = true;
        support.launch();
        DMAOptionUI2Activity prompt = open(DMAOptionUI2Activity.class);
        // btn_1 accepts: firebase is stored as 1 and analytics storage is granted.
        prompt.findViewById(R.id.btn_1).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(1, AgreementPrefs.INSTANCE.getInt(app(), FILE, "firebase", 0));
        assertTrue(consentLog().contains("ANALYTICS_STORAGE=GRANTED"));
        reInit();
        // After acceptance, another init starts no banner.
        assertNull(open(DMAOptionUI2Activity.class));

        prompt = build(DMAOptionUI2Activity.class);
        // Back refuses: firebase becomes 0 and analytics storage is denied.
        prompt.onBackPressed();
        assertEquals(0, AgreementPrefs.INSTANCE.getInt(app(), FILE, "firebase", 1));
        assertTrue(consentLog().contains("ANALYTICS_STORAGE=DENIED"));
        prompt = build(DMAOptionUI2Activity.class);
        // btn_2 finishes the banner and starts the options screen instead of storing a choice.
        prompt.findViewById(R.id.btn_2).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(DMAOptionUI2ConfigActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsDisableOrEnableAllThenAcceptWhileBackRefuses() {
        support.launch();
        DMAOptionUI2ConfigActivity options = build(DMAOptionUI2ConfigActivity.class);
        // Idling the main looper runs posted work before the list's first row is read.
        ShadowLooper.idleMainLooper();
        View row = ((ListView) options.findViewById(R.id.lv_option)).getChildAt(0);
        CheckBox box = row.findViewById(R.id.cb_option);
        assertTrue(box.isChecked());
        // iv_more shows the row's second description.
        row.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_desc2).getVisibility());
        // btn_1 unticks every row, and the row is looked up again after idling.
        options.findViewById(R.id.btn_1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) ((ListView) options.findViewById(R.id.lv_option)).getChildAt(0).findViewById(R.id.cb_option)).isChecked());
        // btn_3 saves the current ticks, here all off.
        options.findViewById(R.id.btn_3).performClick();
        assertTrue(options.isFinishing());
        assertEquals(0, AgreementPrefs.INSTANCE.getInt(app(), FILE, "firebase", 1));
        assertTrue(consentLog().contains("AD_STORAGE=DENIED"));

        options = build(DMAOptionUI2ConfigActivity.class);
        // btn_2 ticks every row, and saving then stores firebase as 1.
        options.findViewById(R.id.btn_2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) ((ListView) options.findViewById(R.id.lv_option)).getChildAt(0).findViewById(R.id.cb_option)).isChecked());
        options.findViewById(R.id.btn_3).performClick();
        assertEquals(1, AgreementPrefs.INSTANCE.getInt(app(), FILE, "firebase", 0));
        options = build(DMAOptionUI2ConfigActivity.class);
        options.findViewById(R.id.btn_2).performClick();
        // Back after ticking all still stores firebase as 0, so back refuses whatever is ticked.
        options.onBackPressed();
        assertEquals(0, AgreementPrefs.INSTANCE.getInt(app(), FILE, "firebase", 1));
    }
}
