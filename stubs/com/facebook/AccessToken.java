// Stand-in for Facebook SDK: an access token.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;

    /**
     * Facebook's own token also carries permissions and expiry.
     */
    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
