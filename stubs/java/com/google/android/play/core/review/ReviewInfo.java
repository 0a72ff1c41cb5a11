// Stand-in for Google Play In-App Review (com.google.android.play.core.review): no store here.
package com.google.android.play.core.review;

/**
 * Stand-in for Play In-App Review's ReviewInfo: the ticket a successful review request hands out.
 */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
