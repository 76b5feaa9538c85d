package com.lorvoro.mozhi101.base;

import android.os.Bundle;

import b.d.a.c_2;

import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.shared.MPAppSession;

// Base class for the app's fragments
public class BaseFragment extends c_2 {
	
	// Analytics tracker
	
	protected Analytics tracker;
	private String screenName;

	// Default value is true
	public boolean isRootScreen() {
		return true;
	}

	/**
	 * Subclasses must call this; tracker and screenName stay null until it runs, and the resume
	 * step uses both.
	 */
	protected void setupScreen(Bundle savedInstanceState, String screenName) {
		super.a0(savedInstanceState);
		// Setup analytics
		this.tracker = MPAppSession.getSession(k()).getAnalyticsLogger();
		this.screenName = screenName;
	}

	@Override
	public void u0() {
		super.u0();
		// Set screen name
		tracker.setCurrentScreen(k(), this.screenName);
		MPAppSession.fromApplication(k().getApplication()).getEventTracker()
				.resume();
		MPAppSession.getSession(k()).getAppConfig().onScreenResumed(k());
	}
}
