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
public final class ActivityRouter {
    private static final String TAG = "GSActivityRouter";
    private static volatile ActivityRouter instance;

    private final Map<Object, List<TaskKind>> subscribers = new IdentityHashMap<>();
    private final TaskHandler mainHandler = new TaskHandler(this, Looper.getMainLooper(), 10);

    public static ActivityRouter getInstance() {
        if (instance == null) {
            synchronized (ActivityRouter.class) {
                if (instance == null) {
                    instance = new ActivityRouter();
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
        List<TaskKind> kinds = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // The most derived declaration wins, so an overridden subscriber is delivered to once.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())
                        && seen.add(m.getName() + m.getParameterTypes()[0].getName())) {
                    m.setAccessible(true);
                    kinds.add(new TaskKind(subscriber, m));
                }
            }
        }
        subscribers.put(subscriber, kinds);
    }

    public synchronized void unregister(Object subscriber) {
        List<TaskKind> kinds = subscribers.remove(subscriber);
        if (kinds != null) {
            for (TaskKind kind : kinds) {
                kind.active = false;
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
        List<TaskKind> targets = new ArrayList<>();
        synchronized (this) {
            for (List<TaskKind> kinds : subscribers.values()) {
                for (TaskKind kind : kinds) {
                    if (kind.eventType.isInstance(event)) {
                        targets.add(kind);
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (TaskKind kind : targets) {
            if (onMain) {
                invoke(kind, event);
            } else {
                mainHandler.enqueue(kind, event);
            }
        }
    }

    public void navigate(Object event) {
        post(event);
    }

    void dispatch(Task2 task) {
        invoke(task.kind, task.payload);
    }

    private void invoke(TaskKind kind, Object event) {
        if (!kind.active) {
            return;
        }
        try {
            kind.method.invoke(kind.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable error = e.getCause();
            Log.e(TAG, "subscriber " + kind.method + " failed", error);
            // A failing handler of the failure report is only logged, so reports cannot loop.
            if (!(event instanceof InvocationResult)) {
                post(new InvocationResult(this, error, event, kind.subscriber));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
