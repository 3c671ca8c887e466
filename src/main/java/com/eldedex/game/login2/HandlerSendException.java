package com.eldedex.game.login2;

/**
 * The looper refused a message (it is quitting), so queued events can no longer be delivered.
 */
public class HandlerSendException extends RuntimeException {
    public HandlerSendException(String message) {
        super(message);
    }
}
