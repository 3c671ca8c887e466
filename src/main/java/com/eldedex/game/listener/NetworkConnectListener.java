package com.eldedex.game.listener;

/** Registered by the game for network changes. */
public interface NetworkConnectListener {
}
