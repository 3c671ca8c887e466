package com.eldedex.game.login2;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of pending deliveries, shared by posting threads and the looper.
 */
final class TaskQueue {
    private final ArrayDeque<Task2> tasks = new ArrayDeque<>();

    synchronized void add(Task2 task) {
        tasks.add(task);
    }

    synchronized Task2 poll() {
        return tasks.poll();
    }
}
