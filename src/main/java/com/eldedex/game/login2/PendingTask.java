package com.eldedex.game.login2;

/**
 * An event waiting to be delivered to one subscriber method.
 */
final class PendingTask {
    final Subscription subscription;
    final Object payload;

    private PendingTask(Subscription subscription, Object payload) {
        this.subscription = subscription;
        this.payload = payload;
    }

    static PendingTask of(Subscription subscription, Object payload) {
        return new PendingTask(subscription, payload);
    }
}
