// Stand-in for Play In-App Review: the flow is granted unless system property standin.review.fail=true.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                if (Boolean.getBoolean("standin.review.fail")) {
                    return Tasks.forException(new IllegalStateException("review flow unavailable for " + packageName));
                }
                return Tasks.forResult(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                // Only prints; Play shows a dialog, subject to quota, and never reveals whether it
                // appeared.
                System.out.println("[StandIn Review] review flow shown for " + info.packageName);
                return Tasks.forResult(null);
            }
        };
    }
}
