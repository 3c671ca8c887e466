// Stand-in for Twitter Kit: authorizes through the authorize screen for result and builds the session from its answer.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> callback;

    public int getRequestCode() {
        return 140;
    }

    /**
     * Always opens OAuthActivity; Twitter Kit first tries single sign-on through the Twitter app
     * when it is installed.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), getRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || callback == null) return;
        String name = data == null ? null : data.getStringExtra("screen_name");
        if (resultCode != Activity.RESULT_OK || name == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            callback.success(new Result<>(new TwitterSession(new TwitterAuthToken("tw-" + name, "secret-" + name),
                    name.hashCode() & 0xffffffffL, name)));
        }
    }
}
