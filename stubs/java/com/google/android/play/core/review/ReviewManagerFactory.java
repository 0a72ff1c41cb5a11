// Stand-in for Google Play In-App Review (com.google.android.play.core.review): no store here.
package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play In-App Review's ReviewManagerFactory. The store app is not on this machine, so
 * review requests fail.
 *
 * Test hook, for tests only (nothing in the SDK calls it): setStorePresent(true) makes the store
 * present, so review requests succeed; setStorePresent(false) restores the default.
 */
public final class ReviewManagerFactory {

    private static volatile boolean storePresent;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }

    /** Test hook, for tests only. */
    public static void setStorePresent(boolean present) {
        storePresent = present;
    }

    static boolean isStorePresent() {
        return storePresent;
    }
}
