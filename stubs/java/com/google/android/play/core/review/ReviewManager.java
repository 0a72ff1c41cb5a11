// Stand-in for Google Play In-App Review (com.google.android.play.core.review): no store here.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play In-App Review's ReviewManager. Without the store (the default, see
 * ReviewManagerFactory.setStorePresent) requestReviewFlow fails with "store not present"; with it,
 * requestReviewFlow gives a ReviewInfo and launchReviewFlow completes successfully.
 */
public final class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        if (!ReviewManagerFactory.isStorePresent()) {
            return Tasks.forException(new RuntimeException("store not present"));
        }
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return Tasks.forException(new IllegalArgumentException("no ReviewInfo"));
        }
        return Tasks.forResult(null);
    }
}
