// Stand-in for Play Core's ReviewInfo: a plain token passed from request to launch.
package com.google.android.play.core.review;

public class ReviewInfo {
}
