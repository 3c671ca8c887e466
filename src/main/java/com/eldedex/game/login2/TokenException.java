/*
 * An IOException subtype that carries only a message.
 */
package com.eldedex.game.login2;

import java.io.IOException;

public final class TokenException extends IOException {
    private static final long serialVersionUID = 1L;

    public TokenException(String message) {
        super(message);
    }
}
