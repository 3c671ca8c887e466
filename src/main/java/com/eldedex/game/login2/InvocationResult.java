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

    // 第一个值
    // the first value
    public final Object firstValue;

    // 第二个值
    // the second value
    public final Object secondValue;

    /**
     * Stores the four arguments as given, nulls included; all fields are final, so a result never
     * changes.
     */
    public InvocationResult(EventBus target, Throwable error, Object firstValue, Object secondValue) {
        this.target = target;
        this.error = error;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
