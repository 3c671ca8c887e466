// Stand-in for TapTap login: the token a sign-in gives.
package com.taptap.sdk;

public class AccessToken {
    public String access_token;
    public String mac_key;

    AccessToken(String accessToken, String macKey) {
        access_token = accessToken;
        mac_key = macKey;
    }
}
