// Stand-in for Sign in with Apple (web flow): the request's client, redirect and scope.
package com.willowtreeapps.signinwithapplebutton;

public class SignInWithAppleConfiguration {
    final String clientId;
    final String redirectUri;
    final String scope;

    SignInWithAppleConfiguration(String clientId, String redirectUri, String scope) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }

    public static class Builder {
        private String clientId;
        private String redirectUri;
        private String scope;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder scope(String scope) {
            this.scope = scope;
            return this;
        }

        public SignInWithAppleConfiguration build() {
            return new SignInWithAppleConfiguration(clientId, redirectUri, scope);
        }
    }
}
