package com.lorvoro.mozhi101.app;

import android.content.Context;

import com.lorvoro.mozhi101.model.Difficulty;

/**
 * Sizes of the look-ahead window that StrokeView draws: point n of the window gets alphas[n] and
 * radii[n]. Radii are given for a 1140 px view and scale with its size.
 */
public class StrokeGeometry {

	private static final int[] EASY_RADII = { 50, 40, 34, 28, 24, 20, 16 };
	private static final int[] NORMAL_RADII = { 35, 30, 26, 22, 18, 15, 12 };

	public int[] alphas = { 255, 200, 160, 120, 90, 60, 40 };
	public int[] radii;
	private Difficulty difficulty;

	public StrokeGeometry(Context context, int size, Difficulty difficulty) {
		this.difficulty = difficulty;
		int[] base = difficulty == Difficulty.EASY ? EASY_RADII : NORMAL_RADII;
		radii = new int[base.length];
		for (int i = 0; i < base.length; i++) {
			radii[i] = Math.max(1, base[i] * size / 1140);
		}
	}

	/**
	 * The radius of window point n; StrokeView uses point 0's as the hit radius.
	 */
	public int getRadius(int n) {
		return radii[n];
	}

	public boolean hasDots() {
		return difficulty == Difficulty.EASY;
	}
}
