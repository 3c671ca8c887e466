package com.eldedex.game.login2;

/**
 * An event waiting to be delivered to one subscriber method.
 */
final class Task2 {
    final TaskKind kind;
    final Object payload;

    private Task2(TaskKind kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    static Task2 of(TaskKind kind, Object payload) {
        return new Task2(kind, payload);
    }
}
