package com.eldedex.game.login2;

/**
 * The one result callback every provider helper reports to. The raw calls the helpers make
 * (submit/onSubmitData, onSuccess, onCancel, onError, onLoginFailure) forward, with the open type,
 * to onLoginSuccess/onLoginCancel/onLoginError, which the login screens override.
 */
public abstract class LoginCallback implements SocialLoginListener, QooLoginListener {
    private String submitType = "";

    /** Google and Facebook report here, because onSubmitData carries no open type. */
    public final void submit(String openType, String uid, String accessToken, String appToken, String email, String url) {
        submitType = openType;
        onSubmitData(uid, accessToken, appToken, email, url);
    }

    public void onSubmitData(String uid, String accessToken, String appToken, String email, String url) {
        onSuccess(uid, email, accessToken, appToken, submitType);
    }

    @Override
    public void onSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
        onLoginSuccess(uid, userName, accessToken, appToken, openType);
    }

    @Override
    public void onCancel(String openType) {
        onLoginCancel(openType);
    }

    @Override
    public void onError(String openType, String message) {
        onLoginError(openType, message == null ? "" : message);
    }

    public void onLoginFailure(String openType, String message) {
        onError(openType, message);
    }

    @Override
    public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
    }

    public void onLoginCancel(String openType) {
    }

    @Override
    public void onLoginError(String openType, String message) {
    }

    @Override
    public void onLogoutSuccess() {
    }
}
