/*
 * Base fragment that wires analytics per screen: a subclass calls setupScreen from onCreate to
 * store the tracker and screen name, and each onResume reports that screen, resumes the shared
 * event tracker and notifies the app config.
 */
package com.lorvoro.mozhi101.base;

import android.os.Bundle;

import android.app.Fragment;

import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.shared.MPAppSession;

// Base class for the app's fragments
public class BaseFragment extends Fragment {
	
	// Analytics tracker
	
	protected Analytics tracker;
	private String screenName;

	// Default value is true
	public boolean isRootScreen() {
		return true;
	}

	/**
	 * Must run before onResume, which dereferences tracker; it also makes the framework onCreate
	 * call for the subclass.
	 */
	protected void setupScreen(Bundle savedInstanceState, String screenName) {
		super.onCreate(savedInstanceState);
		// Setup analytics
		this.tracker = MPAppSession.getSession(getActivity()).getAnalyticsLogger();
		this.screenName = screenName;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set screen name
		tracker.setCurrentScreen(getActivity(), this.screenName);
		MPAppSession.fromApplication(getActivity().getApplication()).getEventTracker()
				.resume();
		MPAppSession.getSession(getActivity()).getAppConfig().onScreenResumed(getActivity());
	}
}
