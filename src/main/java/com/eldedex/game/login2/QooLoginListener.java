/*
 * LoginCallback implements these callbacks, and its provider results end in onLoginSuccess and
 * onLoginError.
 */
package com.eldedex.game.login2;

/** QooApp login and logout results. */
public interface QooLoginListener {
    void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType);

    void onLoginError(String openType, String message);

    void onLogoutSuccess();
}
