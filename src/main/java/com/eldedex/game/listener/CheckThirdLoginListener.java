package com.eldedex.game.listener;

/** The outcome of checking a third-party login against the account's bind. */
public interface CheckThirdLoginListener {
    void onSameAccount();

    void onAnotherAccount();

    void onCancel();

    void onError(String message);
}
