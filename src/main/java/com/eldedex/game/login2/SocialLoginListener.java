package com.eldedex.game.login2;

/** A provider SDK's raw result, with the provider's open type. */
public interface SocialLoginListener {
    void onSuccess(String uid, String userName, String accessToken, String appToken, String openType);

    void onCancel(String openType);

    void onError(String openType, String message);
}
