package com.eldedex.game.listener;

import com.eldedex.game.bean.QGUserData;

/** Tells the game the outcome of an account switch. */
public interface SwitchAccountListener {
    void onSwitchSuccess(QGUserData userData);

    void onSwitchFailure(int code, String message);

    void onSwitchCancelled();
}
