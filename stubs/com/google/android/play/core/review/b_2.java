// Stand-in for Play Core's ReviewManagerFactory (obfuscated b_2): makes a review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class b_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }
}
