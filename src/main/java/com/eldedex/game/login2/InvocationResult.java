package com.eldedex.game.login2;

/**
 * 调用结果类
 */
public final class InvocationResult {
    // 目标对象
    // the target
    public final EventBus target;

    // 错误信息
    // the error
    public final Throwable error;

    // 出错时派发的事件
    // the event being delivered
    public final Object causingEvent;

    // 出错的订阅者
    // the subscriber that failed
    public final Object causingSubscriber;

    /**
     * Stores the four arguments as given, nulls included; all fields are final, so a result never
     * changes.
     */
    public InvocationResult(EventBus target, Throwable error, Object causingEvent, Object causingSubscriber) {
        this.target = target;
        this.error = error;
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }
}
