/*
 * Moves a hand image across a list of dots to demonstrate a stroke, one translate animation per
 * dot, and repeats the list after a 3 s pause. startSequence queues the dots and posts a delayed
 * step. Each step notifies the listener and then animates from lastDot to the next queued dot, and
 * the end of that animation triggers the following step. When the queue runs dry, the copy kept in
 * allDots restarts the cycle. The handler callbacks and the animation callbacks share lastDot,
 * pendingDots and allDots.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.model.Vertex;
import com.lorvoro.mozhi101.shared.DisplayUtils;

import java.util.ArrayList;

public class HandAnimator {

	static public interface Listener {
		public void onStep();
	}

	private ImageView handView;
	private float offsetX;
	private float offsetY;
	private Vertex lastDot;
	private ArrayList<Vertex> pendingDots;
	private int scale;
	private Handler handler;
	private boolean alignToParent;
	private Listener listener;
	private ArrayList<Vertex> allDots;

	public HandAnimator(Activity activity, RelativeLayout layout, int scale,
			HandAnimator.Listener listener) {
		this.scale = scale;
		this.listener = listener;
		this.alignToParent = UiHelper.isRightToLeft();
		Context applicationContext = activity.getApplicationContext();
		float density = DisplayUtils.getDensity(applicationContext);
		// The hand image is shifted 25 dp left and 5 dp up from each dot; at density 2 that is -50
		// px and -10 px.
		offsetX = -25.0f * density;
		offsetY = -5.0f * density;
		handView = new ImageView(activity);
		handView.setImageResource(R.drawable.icon_hand);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		handView.setLayoutParams(params);
		handView.setVisibility(View.INVISIBLE);
		layout.addView(handView);

		pendingDots = new ArrayList<Vertex>();
		allDots = new ArrayList<Vertex>();
		handler = new Handler();
	}

	private void animateNext() {
		if (pendingDots.isEmpty()) {
			startSequence(allDots);
			return;
		}

		long duration = 250;
		// The first step animates from the first dot to itself over 1000 ms, so the hand appears
		// and rests on the start before the later 250 ms moves.
		if (lastDot == null) {
			lastDot = pendingDots.get(0);
			duration = 1000;
		}

		float fromXDelta;
		final Vertex targetDot = pendingDots.remove(0);
		float parentLeft = 0;
		// In right-to-left layouts, the hand's horizontal offset inside its parent is measured and
		// subtracted from both x deltas.
		if (alignToParent) {
			int[] location = new int[2];
			handView.getLocationOnScreen(location);
			ViewParent parent = handView.getParent();
			if (parent instanceof View) {
				View parentView = (View) parent;
				parentLeft = location[0] - parentView.getLeft();
			}
		}
		fromXDelta = lastDot.getScaledX(scale) + offsetX - parentLeft;
		float toXDelta = targetDot.getScaledX(scale) + offsetX - parentLeft;
		float fromYDelta = lastDot.getScaledY(scale) + offsetY;
		float toYDelta = targetDot.getScaledY(scale) + offsetY;
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// startSequence and stop set lastDot to null, so an animation that ends after a
				// restart or a stop does not advance the sequence.
				if (lastDot != null) {
					lastDot = targetDot;
					onStepFinished();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		handView.setVisibility(View.VISIBLE);
		handView.bringToFront();
		handView.startAnimation(animation);
	}

	private void onStepFinished() {
		listener.onStep();
		animateNext();
	}

	public void startSequence(ArrayList<Vertex> dots) {
		handView.setVisibility(View.INVISIBLE);

		// animateNext removes entries from the given list itself; allDots keeps a separate copy
		// for the next cycle.
		pendingDots = dots;
		allDots = new ArrayList<Vertex>(dots);
		lastDot = null;
		final int DELAY_ANIMATION_RESTART = 3000;
		scheduleStep(DELAY_ANIMATION_RESTART);
	}

	public void stop() {
		handler.removeMessages(0);
		lastDot = null;
		handView.clearAnimation();
		handView.setVisibility(View.INVISIBLE);
		pendingDots.clear();
		allDots.clear();
	}

	public void scheduleStep(int delay) {
		handView.clearAnimation();
		handler.removeMessages(0);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onStepFinished();
			}
		}, delay);
	}
}
