package com.eldedex.game.listener;

/** Receives the login screens' trace events. */
public interface LoginEventTraceListener {
    void onEvent(String event, String msg);
}
