// Stand-in for Sign in with Apple (web flow): signs in the account system property standin.apple.account names, else cancels.
package com.willowtreeapps.signinwithapplebutton;

import androidx.fragment.app.FragmentManager;

public class SignInWithAppleService {
    private final String fragmentTag;
    private final SignInWithAppleConfiguration configuration;
    private final SignInWithAppleCallback callback;

    /**
     * The fragment manager goes unused here, so show() answers at once; the library opens its web
     * sign-in dialog with it.
     */
    public SignInWithAppleService(FragmentManager fragmentManager, String fragmentTag,
                                  SignInWithAppleConfiguration configuration, SignInWithAppleCallback callback) {
        this.fragmentTag = fragmentTag;
        this.configuration = configuration;
        this.callback = callback;
    }

    public void show() {
        String account = System.getProperty("standin.apple.account");
        System.out.println("[StandIn Apple] " + fragmentTag + " client=" + configuration.clientId + " scope=" + configuration.scope + " account=" + account);
        if (configuration.redirectUri == null || configuration.redirectUri.isEmpty()) {
            callback.onSignInWithAppleFailure(new IllegalArgumentException("redirectUri is not set"));
        } else if (account == null || account.isEmpty()) {
            callback.onSignInWithAppleCancel();
        } else {
            callback.onSignInWithAppleSuccess("applecode-" + configuration.clientId + "-" + account);
        }
    }
}
