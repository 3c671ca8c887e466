package com.eldedex.game.listener;

/** Registered by the game for pre-registration rewards. */
public interface GooglePreRegisterListener {
}
