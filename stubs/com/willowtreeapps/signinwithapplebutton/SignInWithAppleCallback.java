// Stand-in for Sign in with Apple (web flow): the result callback.
package com.willowtreeapps.signinwithapplebutton;

public interface SignInWithAppleCallback {
    void onSignInWithAppleSuccess(String authorizationCode);

    void onSignInWithAppleFailure(Throwable error);

    void onSignInWithAppleCancel();
}
