/*
 * A no-argument callback that signals some work has finished.
 */
package com.eldedex.game.listener;

public interface CallBackListener {
    void onFinish();
}
