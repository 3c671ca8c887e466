// Stand-in for Singular attribution: start-up prints the config and resolves a link the launch intent carries.
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;

public class Singular {
    public static void init(Context context, SingularConfig config) {
        System.out.println("[StandIn Singular] init key=" + config.key);
        Uri data = config.intent == null ? null : config.intent.getData();
        if (data != null && config.linkHandler != null) {
            config.linkHandler.onResolved(new SingularLinkParams(data.toString(), data.getQueryParameter("_p"), false));
        }
    }
}
