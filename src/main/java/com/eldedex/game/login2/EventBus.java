package com.eldedex.game.login2;

import android.os.Looper;
import android.util.Log;

import com.qg.eventbus.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's event bus. Objects register, and each of their {@link Subscribe} methods receives the
 * posted events its one parameter accepts, on the main thread.
 */
public final class EventBus {
    private static final String TAG = "GSActivityRouter";
    private static volatile EventBus instance;

    private final Map<Object, List<Subscription>> subscribers = new IdentityHashMap<>();
    private final TaskHandler mainHandler = new TaskHandler(this, Looper.getMainLooper(), 10);

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * A second register of the same object is ignored; an object without subscriber methods is
     * kept with none.
     */
    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Subscription> subscriptions = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // The most derived declaration wins, so an overridden subscriber is delivered to once.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())
                        && seen.add(m.getName() + m.getParameterTypes()[0].getName())) {
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m));
                }
            }
        }
        subscribers.put(subscriber, subscriptions);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> subscriptions = subscribers.remove(subscriber);
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                subscription.active = false;
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    /**
     * Delivers at once when called on the main thread, otherwise through the main looper.
     */
    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> subscriptions : subscribers.values()) {
                for (Subscription subscription : subscriptions) {
                    if (subscription.eventType.isInstance(event)) {
                        targets.add(subscription);
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Subscription subscription : targets) {
            if (onMain) {
                invoke(subscription, event);
            } else {
                mainHandler.enqueue(subscription, event);
            }
        }
    }

    void dispatch(PendingTask task) {
        invoke(task.subscription, task.payload);
    }

    private void invoke(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable error = e.getCause();
            Log.e(TAG, "subscriber " + subscription.method + " failed", error);
            // A failing handler of the failure report is only logged, so reports cannot loop.
            if (!(event instanceof InvocationResult)) {
                post(new InvocationResult(this, error, event, subscription.subscriber));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
