package com.eldedex.game.listener;

/** Tells the game a bind failed, with the server's code and message. */
public interface BindFailedListener {
    void onFailed(int code, String message);
}
