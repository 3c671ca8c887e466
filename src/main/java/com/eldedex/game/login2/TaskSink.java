package com.eldedex.game.login2;

/**
 * Takes an event for later delivery to a subscriber method.
 */
interface TaskSink {
    void enqueue(Subscription subscription, Object payload);
}
