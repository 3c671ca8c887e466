package com.eldedex.game.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.eldedex.game.SdkTestSupport;
import com.eldedex.game.thirdlogin.EpicLoginAct;
import com.eldedex.game.thirdlogin.TGLoginActivity;
import com.eldedex.game.thirdlogin.VKLoginHelper;
import com.game.login.TapTapLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Provider sign-ins through the helpers' public calls, each provider's stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private static final String[] PROVIDERS = {"google", "facebook", "naver", "twitter", "line", "vk", "apple",
            "tiktok", "telegram", "epic", "kakao", "qoo", "taptap", "playgames"};
    private final List<String> got = new ArrayList<>();
    private final LoginCallback rec = new LoginCallback() {
        @Override
        public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
            got.add("ok " + openType + " " + uid + " " + userName + " " + accessToken + " " + appToken);
        }

        @Override
        public void onLoginCancel(String openType) {
            got.add("cancel " + openType);
        }

        @Override
        public void onLoginError(String openType, String message) {
            got.add("error " + openType + " " + message);
        }
    };
    private FragmentActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (String p : PROVIDERS) System.clearProperty("standin." + p + ".account");
    }

    private static void signIn(String provider, String account) {
        if (account == null) System.clearProperty("standin." + provider + ".account");
        else System.setProperty("standin." + provider + ".account", account);
    }

    private Object[] answer() {
        return SdkTestSupport.answer(shadowOf(host).getNextStartedActivityForResult());
    }

    private String last() {
        return got.get(got.size() - 1);
    }

    @Test
    public void rawCallsReachTheScreenWithTheirOpenType() {
        rec.submit("8", "u1", "id-token", "access", "a@b.c", "");
        rec.onSuccess("null", "", "kakao-token", "", "31");
        rec.onCancel("21");
        rec.onError("31", null);
        rec.onLoginFailure("17", "no player");
        assertEquals(List.of("ok 8 u1 a@b.c id-token access", "ok 31 null  kakao-token ", "cancel 21", "error 31 ",
                "error 17 no player"), got);
    }

    @Test
    public void activityResultHelpersSignInOrCancel() {
        FacebookLoginHelper facebook = new FacebookLoginHelper();
        facebook.setLoginCallback(rec);
        TwitterLoginHelper twitter = new TwitterLoginHelper();
        twitter.setup(host, rec);
        LineLoginHelper line = new LineLoginHelper();
        line.setup(host, rec);
        for (String account : new String[] {null, "ann"}) {
            signIn("google", account);
            GoogleSdkHelper.INSTANCE.login(host, rec);
            Object[] r = answer();
            GoogleSdkHelper.INSTANCE.onActivityResult(host, (int) r[0], (int) r[1], (Intent) r[2]);
            signIn("facebook", account);
            facebook.login(host);
            r = answer();
            facebook.onActivityResult((int) r[0], (int) r[1], (Intent) r[2]);
            signIn("twitter", account);
            twitter.login(host);
            r = answer();
            twitter.onActivityResult((int) r[0], (int) r[1], (Intent) r[2]);
            signIn("line", account);
            line.login(host);
            r = answer();
            line.onActivityResult((int) r[0], (int) r[1], (Intent) r[2]);
            signIn("telegram", account);
            TGLoginActivity.Companion.start(host);
            r = answer();
            TGLoginActivity.Companion.onActivityResult((int) r[0], (int) r[1], (Intent) r[2], rec);
            signIn("epic", account);
            EpicLoginAct.Companion.start(host);
            r = answer();
            EpicLoginAct.Companion.onActivityResult((int) r[0], (int) r[1], (Intent) r[2], rec);
        }
        assertEquals(List.of("cancel 8", "cancel 6", "cancel 10", "cancel 11", "cancel 32", "cancel 33"), got.subList(0, 6));
        String google = got.get(6), facebookOk = got.get(7), twitterOk = got.get(8), lineOk = got.get(9);
        assertTrue(google, google.matches("ok 8 \\d+ ann@gmail.com idtoken-ann-standin-google-client authcode-ann"));
        assertTrue(facebookOk, facebookOk.matches("ok 6 (\\d+)  fbtoken-ann \\1"));
        assertTrue(twitterOk, twitterOk.matches("ok 10 \\d+ ann tw-ann secret-ann"));
        assertEquals("ok 11 U" + Integer.toHexString("ann".hashCode()) + " ann line-standin-line-channel-ann ", lineOk);
        assertTrue(got.get(10), got.get(10).matches("ok 32 \\d+ ann [0-9a-f]+ \\d+"));
        assertTrue(got.get(11), got.get(11).matches("ok 33 [0-9a-f]+ ann eos-standin-epic-client-ann "));
    }

    @Test
    public void vkAndTikTokAnswerTheirRequestCodes() {
        VKLoginHelper.Companion.login(host);
        Object[] r = answer();
        assertEquals(1211, r[0]);
        assertEquals(Activity.RESULT_CANCELED, r[1]);
        signIn("vk", "vic");
        VKLoginHelper.Companion.login(host);
        Intent data = (Intent) answer()[2];
        assertEquals("vic".hashCode() & Integer.MAX_VALUE, data.getLongExtra("uid", -1));
        assertEquals("vk-vic", data.getStringExtra("token"));
        TikTokLoginHelper.Companion.login(host);
        r = answer();
        assertEquals(1024, r[0]);
        assertEquals(Activity.RESULT_CANCELED, r[1]);
        signIn("tiktok", "tia");
        TikTokLoginHelper.Companion.login(host);
        r = answer();
        assertEquals(Activity.RESULT_OK, r[1]);
        data = (Intent) r[2];
        assertTrue(data.getStringExtra("Access_Token").startsWith("ttcode-tia-"));
        assertEquals(64, data.getStringExtra("Code_Verifier").length());
    }

    @Test
    public void callbackSdksAndManagersSignInOrCancel() {
        NaverLoginHelper naver = new NaverLoginHelper();
        naver.setup(host, rec);
        AppleLoginHelper apple = new AppleLoginHelper();
        apple.setLoginCallback(rec);
        for (String account : new String[] {null, "kim"}) {
            for (String p : new String[] {"naver", "apple", "kakao", "qoo", "taptap"}) signIn(p, account);
            naver.login(host);
            apple.login(host);
            KakaoLoginManager.INSTANCE.login(host, rec);
            QooLoginManager.INSTANCE.login2(host, rec);
            new TapTapLoginManager().startLogin(host, rec);
        }
        assertEquals(List.of("cancel 9", "cancel 16", "cancel 31", "error 24 cancel", "cancel 21",
                "ok 9 null  naver-standin-naver-client-kim ", "ok 16 null  applecode-standin.apple.client-kim ",
                "ok 31 null  token-kim ", "ok 24 kim kim null ", "ok 21 null kim token-kim mac-kim"), got);
    }

    @Test
    public void playGamesSignsInAfterTheSdkStart() {
        SdkTestSupport sdk = new SdkTestSupport();
        try {
            Activity main = sdk.launch();
            PlayGamesManager.INSTANCE.signIn(main, rec);
            ShadowLooper.idleMainLooper();
            signIn("playgames", "pat");
            PlayGamesManager.INSTANCE.signIn(main, rec);
            ShadowLooper.idleMainLooper();
        } finally {
            sdk.stop();
        }
        assertEquals(List.of("error 17 failed: Unknown error", "ok 17 pat pat null "), got);
    }
}
