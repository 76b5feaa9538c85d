// Stand-in for Play Core's ReviewManager (obfuscated a_2): tasks finish at once; there is no review UI.
package com.google.android.play.core.review;

import android.app.Activity;

import c.a.a.b.a.f.e;

public class a_2 {

    // requestReviewFlow: complete and successful, with a ReviewInfo result.
    public e b() {
        return new e(true, new ReviewInfo());
    }

    // launchReviewFlow: complete and successful, with no result.
    public e a(Activity activity, ReviewInfo reviewInfo) {
        return new e(true, null);
    }
}
