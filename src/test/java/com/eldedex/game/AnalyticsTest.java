package com.eldedex.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eldedex.game.login2.GooglePlayReviewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Events, analytics facades, push, customer support and in-app review. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void reviewEndsOnceWhenTheFlowFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = {0};
        System.setProperty("standin.review.fail", "true");
        try {
            GooglePlayReviewHelper.INSTANCE.requestReview(activity, () -> finished[0]++);
            ShadowLooper.idleMainLooper();
        } finally {
            System.clearProperty("standin.review.fail");
        }
        assertEquals(1, finished[0]);
    }
}
