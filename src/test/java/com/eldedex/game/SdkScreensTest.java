/*
 * Checks the full-screen steps the SDK opens around start and first login: consent before the
 * first login, the version check, the notice tabs and the web pages linked from the consent text.
 * Each test configures the local GameServer, launches the program through SdkTestSupport, then
 * pulls the started intents off the application shadow and builds those activities itself with
 * open(). Process kills are recorded by ShadowProcess rather than ending the JVM, so setUp clears
 * that record and each test can assert its own kill or lack of one.
 */
package com.eldedex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldedex.game.activity.AgreementActivity;
import com.eldedex.game.activity.CheckActivity;
import com.eldedex.game.activity.HWWebViewActivity;
import com.eldedex.game.activity.NoticeActivity;
import com.eldedex.game.login2.AgreementLinkSpan;
import com.eldedex.game.login2.AgreementPrefs;
import com.lanbevex.maiji.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** The consent, update, notice and web page screens, as the SDK's start and first login show them. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private SdkTestSupport support;

    @Before
    public void setUp() {
        support = new SdkTestSupport();
        // The killed-process record persists across tests in the same run; without clearing it, a
        // kill from an earlier test would make wasKilled true here.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Drains every started intent in order; implicit intents with no component, such as a store
     * link, are recorded by their data string instead of a class name.
     */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Asserts the next started intent targets the given activity and runs it through create, start
     * and resume with that intent.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Depth-first search of the view tree, returning the first WebView found or null when none
     * exists.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void consentComesBeforeTheFirstLoginAndOpensTheTexts() {
        support.server.settings.agreement = "<p>Terms text</p>";
        MainActivity main = support.launch();
        // Launch alone starts nothing: consent waits until the game calls Login.
        assertEquals(new ArrayList<>(), started());
        main.Login();
        AgreementActivity consent = open(AgreementActivity.class);
        consent.findViewById(R.id.btn_cancel).performClick();
        // Declining finishes the consent screen and kills the process.
        assertTrue(consent.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The process kill is only recorded, so the same MainActivity can ask again and consent is
        // shown once more because nothing was saved.
        main.Login();
        consent = open(AgreementActivity.class);
        TextView content = consent.findViewById(R.id.tv_agreement_content);
        AgreementLinkSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), AgreementLinkSpan.class);
        // Two link spans in the consent text; the first opens the agreement HTML supplied by the
        // server, loaded as data.
        assertEquals(2, links.length);
        links[0].onClick(content);
        HWWebViewActivity page = open(HWWebViewActivity.class);
        assertEquals("<p>Terms text</p>", shadowOf(webView(page.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data);
        consent.findViewById(R.id.tv_agreement_2).performClick();
        page = open(HWWebViewActivity.class);
        // The second link opens the privacy page by URL rather than as loaded HTML.
        assertEquals(support.server.settings.privacy, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());

        ((CheckBox) consent.findViewById(R.id.cb_agree_1)).setChecked(true);
        consent.findViewById(R.id.btn_confirm).performClick();
        // With only one box ticked, confirm shows the warning dialog and leaves consent unsaved.
        assertEquals(consent.getString(R.string.qg_agree_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(AgreementPrefs.INSTANCE.isAgreed(consent));
        ((CheckBox) consent.findViewById(R.id.cb_agree_2)).setChecked(true);
        consent.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AgreementPrefs.INSTANCE.isAgreed(consent));
        assertTrue(consent.isFinishing());
        // Once agreed, a later Login starts no consent screen.
        main.Login();
        assertFalse(started().contains(AgreementActivity.class.getName()));
    }

    @Test
    public void newerForcedVersionBlocksUntilUpdate() {
        // The server reports 1.0.1 against the app's 1.0, and the update is forced.
        support.server.settings.versionName = "1.0.1";
        support.server.settings.forceUpdate = true;
        support.launch();
        CheckActivity check = open(CheckActivity.class);
        assertEquals("New version: 1.0.1", ((TextView) check.findViewById(R.id.tv_new)).getText().toString());
        assertEquals("Current version: 1.0", ((TextView) check.findViewById(R.id.tv_cur)).getText().toString());
        check.onBackPressed();
        // Back is swallowed while an update is forced, so the screen stays open.
        assertFalse(check.isFinishing());
        check.findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.hyfoursc.qk", store.getDataString());
        // Update opens the store listing, pinned to the Play Store package.
        assertEquals("com.android.vending", store.getPackage());
        check.findViewById(R.id.btn_later).performClick();
        // Choosing later on a forced update kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void optionalUpdateCanBeLeftForLater() {
        // Versions compare part by part as numbers: 1.10 beats 1.9, equal versions are not newer,
        // and 0.9.9 is older than 1.0.
        assertTrue(GameSdk.isNewerVersion("1.10", "1.9"));
        assertFalse(GameSdk.isNewerVersion("1.0", "1.0"));
        assertFalse(GameSdk.isNewerVersion("0.9.9", "1.0"));
        support.server.settings.versionName = "2.0";
        support.launch();
        CheckActivity check = open(CheckActivity.class);
        // Without forceUpdate, later just closes the check screen and the process keeps running.
        check.findViewById(R.id.btn_later).performClick();
        assertTrue(check.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noticesFromInitGetATabEach() {
        support.server.settings.notices.add(new String[]{"Maintenance", "<p>Down at 2</p>"});
        support.server.settings.notices.add(new String[]{"Event", "<p>Double XP</p>"});
        support.launch();
        NoticeActivity notice = open(NoticeActivity.class);
        RadioGroup tabs = notice.findViewById(R.id.ll_type);
        // One tab is created per notice, in the order the server listed them.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Event", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        WebView web = notice.findViewById(R.id.noticeWebview);
        // The first notice's HTML is shown on open.
        assertEquals("<p>Down at 2</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        tabs.getChildAt(1).performClick();
        // The tab switch is handled via the main looper, so it is idled before checking the
        // reloaded content.
        ShadowLooper.idleMainLooper();
        assertEquals("<p>Double XP</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertFalse(((RadioButton) tabs.getChildAt(0)).isChecked());
        // Tapping the dark backdrop closes the notice screen.
        notice.findViewById(R.id.flBlack).performClick();
        assertTrue(notice.isFinishing());
    }
}
