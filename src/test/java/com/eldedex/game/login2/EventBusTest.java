/*
 * Robolectric tests of the EventBus singleton and of BackPressHelper. Subscribers in MAIN thread
 * mode get events posted from other threads only when the main looper runs. Events still queued
 * when a subscriber unregisters are not delivered to it. A subscriber that throws is reported by
 * posting an InvocationResult. The back-press tests add two Page fragments and check which one's
 * onBackPressed runs as they are hidden, shown and removed.
 */
package com.eldedex.game.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.gamesdk.support.BackPressHelper;
import com.qg.eventbus.Subscribe;
import com.qg.eventbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The event bus and the back press dispatch that the SDK screens stand on. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    /**
     * A process-wide instance, so every test unregisters the listeners it registered.
     */
    private final EventBus bus = EventBus.getInstance();

    public static class Listener {
        final List<Object> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ActionEvent event) {
            // The "boom" action throws before anything is recorded, so got holds only the
            // InvocationResult for that event.
            if ("boom".equals(event.getAction())) throw new IllegalStateException("boom");
            got.add(event);
            threads.add(Thread.currentThread());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFailure(InvocationResult result) {
            got.add(result);
        }
    }

    @Test
    public void deliversOnMainThreadUntilUnregistered() throws Exception {
        Listener listener = new Listener();
        // An object with no subscriber methods is registered too, and must not stop delivery to
        // the real listener.
        bus.register(new Object());
        bus.register(listener);
        Thread poster = new Thread(() -> bus.post(new ActionEvent("action.login_failed")));
        poster.start();
        poster.join();
        // The post came from a background thread, so the MAIN-mode call is still queued on the
        // main looper until idle() runs it.
        assertTrue(listener.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.got.size());
        assertSame(Looper.getMainLooper().getThread(), listener.threads.get(0));

        Thread late = new Thread(() -> bus.post(new ActionEvent("action.logout")));
        late.start();
        late.join();
        // The event posted from the second thread is still queued. After unregistering, neither it
        // nor a direct post reaches the listener, so the count stays at 1.
        bus.unregister(listener);
        assertFalse(bus.isRegistered(listener));
        bus.post(new ActionEvent("action.logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.got.size());
    }

    @Test
    public void subscriberFailureIsPostedAsInvocationResult() {
        Listener listener = new Listener();
        bus.register(listener);
        ActionEvent event = new ActionEvent("boom");
        // Posting on the test's main thread delivers at once. The exception is caught and its
        // InvocationResult reaches onFailure before post() returns, with no looper idle needed.
        bus.post(event);
        bus.unregister(listener);
        InvocationResult result = (InvocationResult) listener.got.get(0);
        assertEquals("boom", result.error.getMessage());
        assertSame(event, result.causingEvent);
        assertSame(listener, result.causingSubscriber);
    }

    public static class Page extends BaseFragment {
        boolean keep;
        int backs;

        /**
         * Counts the call and reports the back press as handled.
         */
        @Override
        public boolean onBackPressed() {
            backs++;
            return true;
        }

        @Override
        public boolean isBackEnabled() {
            // Defaults to false, so a page handles back through onBackPressed unless keep is set.
            return keep;
        }
    }

    @Test
    public void backReachesTheVisibleFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page first = new Page();
        Page second = new Page();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, first).add(android.R.id.content, second).hide(second).commitNow();
        // With the second page hidden, back goes to the visible first page only, and is reported
        // as handled.
        assertTrue(BackPressHelper.INSTANCE.handle(activity));
        assertEquals(1, first.backs);
        assertEquals(0, second.backs);

        second.keep = true;
        activity.getSupportFragmentManager().beginTransaction().hide(first).show(second).commitNow();
        // With keep set on the now-visible second page, back is reported as handled, but neither
        // page's onBackPressed runs.
        assertTrue(BackPressHelper.INSTANCE.handle(activity));
        assertEquals(1, first.backs);
        assertEquals(0, second.backs);

        activity.getSupportFragmentManager().beginTransaction().remove(first).remove(second).commitNow();
        // With no fragments left, nothing handles back and handle returns false.
        assertFalse(BackPressHelper.INSTANCE.handle(activity));
    }
}
