package com.eldedex.game.model;

/**
 * The state of a login handed to the game: 1 success, 2 cancel, 3 error.
 */
public class QGUserHolder {
    private int stateCode;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}
