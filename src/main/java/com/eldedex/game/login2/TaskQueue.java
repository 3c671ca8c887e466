package com.eldedex.game.login2;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of pending deliveries, shared by posting threads and the looper.
 */
final class TaskQueue {
    private final ArrayDeque<PendingTask> tasks = new ArrayDeque<>();

    synchronized void add(PendingTask task) {
        tasks.add(task);
    }

    synchronized PendingTask poll() {
        return tasks.poll();
    }
}
