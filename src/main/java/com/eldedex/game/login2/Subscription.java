package com.eldedex.game.login2;

import java.lang.reflect.Method;

/**
 * One subscriber method of a registered object: what a queued event is delivered to.
 */
final class Subscription {
    final Object subscriber;
    final Method method;
    final Class<?> eventType;
    // Cleared on unregister, so events already queued for the subscriber are dropped.
    volatile boolean active = true;

    Subscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
        this.eventType = method.getParameterTypes()[0];
    }
}
