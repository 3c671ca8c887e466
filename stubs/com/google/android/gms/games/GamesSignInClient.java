// Stand-in for Play Games Services v2: signs in the account system property standin.playgames.account names, else none.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return signIn();
    }

    public Task<AuthenticationResult> signIn() {
        String account = System.getProperty("standin.playgames.account");
        PlayGames.player = account == null || account.isEmpty() ? null : account;
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }
}
