// Stand-in for Singular attribution: the SDK key and secret, and the launch intent to read links from.
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    final String key;
    final String secret;
    Intent intent;
    SingularLinkHandler linkHandler;

    public SingularConfig(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        this.intent = intent;
        this.linkHandler = handler;
        return this;
    }
}
