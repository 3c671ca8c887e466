/*
 * Runs queued tasks on one looper in time-boxed batches. enqueue adds a task under the object lock
 * and posts a message only when none is pending. handleMessage then dispatches tasks to the
 * EventBus until the queue is empty or the time budget is spent. When the budget is spent, it
 * posts a new message and yields the looper.
 */
package com.eldedex.game.login2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 在指定 Looper 上按时间片依次派发排队的任务
 */
public class TaskHandler extends Handler implements TaskSink {
    private final EventBus consumer;
    // 允许执行任务的时间片
    private final int budgetMillis;
    private final TaskQueue queue;
    /**
     * 被Handler调度的标志， 不然会出现这不断刷新消息
     */
    private boolean scheduled;

    protected TaskHandler(EventBus consumer, Looper looper, int timeBudgetInMillis) {
        super(looper);
        this.consumer = consumer;
        // For example, with a 10 ms budget and tasks of 4 ms, the check first passes after the
        // third task at 12 ms, so three tasks run per message. With a budget of 0, each message
        // runs one task.
        budgetMillis = timeBudgetInMillis;
        queue = new TaskQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object payload) {
        PendingTask task = PendingTask.of(subscription, payload);
        synchronized (this) {
            queue.add(task);
            // 还没有被调度
            if (!scheduled) {
                scheduled = true;
                if (!sendMessage(obtainMessage())) {
                    throw new HandlerSendException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        //是否已重新投递消息
        boolean rescheduled = false;
        try {
            final long startTimeInMillis = SystemClock.uptimeMillis();
            while (true) {
                //当前循环的任务
                PendingTask task = queue.poll();
                if (task == null) {
                    // Polling again under the lock catches a task enqueued just before the handler
                    // stops; clearing the flag under the same lock makes any later enqueue post.
                    synchronized (this) {
                        task = queue.poll();
                        if (task == null) {
                            scheduled = false;
                            return;
                        }
                    }
                }
                //回调消费消息
                consumer.dispatch(task);
                //时间片用完，重新投递消息继续执行
                if (SystemClock.uptimeMillis() - startTimeInMillis >= budgetMillis) {
                    if (!sendMessage(obtainMessage())) {
                        throw new HandlerSendException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // This covers every exit: the flag is true only after a successful repost, and false
            // after an empty queue or when dispatch throws. A failing task therefore does not stop
            // later enqueues from posting.
            scheduled = rescheduled;
        }
    }
}
