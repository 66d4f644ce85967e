// Stand-in for Play In-App Review (the app store, which can't be reached here).
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
