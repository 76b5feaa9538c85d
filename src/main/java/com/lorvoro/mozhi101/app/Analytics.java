/*
 * Wraps a FirebaseAnalytics instance so callers can log named events, optionally with string
 * parameters, record the current screen, and turn a Difficulty into the lowercase label used in
 * event data.
 */
package com.lorvoro.mozhi101.app;

import android.app.Activity;
import android.os.Bundle;

import com.lorvoro.mozhi101.model.Difficulty;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class Analytics {

	private FirebaseAnalytics firebaseAnalytics;

	public Analytics(FirebaseAnalytics firebaseAnalytics) {
		this.firebaseAnalytics = firebaseAnalytics;
	}

	/**
	 * Starts from "easy", so EASY and any constant the switch does not list both yield "easy"; a
	 * null difficulty throws when the switch evaluates it.
	 */
	public String getDifficultyName(Difficulty difficulty) {
		String difficultyName = "easy";
		switch (difficulty) {
		case EASY:
			break;
		case NORMAL:
			difficultyName = "normal";
			break;
		case FREESTYLE:
			difficultyName = "freestyle";
			break;
		}
		return difficultyName;
	}

	public void logEvent(String eventName) {
		firebaseAnalytics.logEvent(eventName, null);
	}

	/**
	 * A null map sends the event with no bundle, and entries with a null key or value are dropped,
	 * so {"a":"1","b":null} logs only a=1.
	 */
	public void logEventWithParams(String eventName, Map<String, String> params) {
		Bundle paramBundle = null;
		if (params != null) {
			paramBundle = new Bundle();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getKey() != null && param.getValue() != null) {
					paramBundle.putString(param.getKey(), param.getValue());
				}
			}
		}
		firebaseAnalytics.logEvent(eventName, paramBundle);
	}

	public void setCurrentScreen(Activity activity, String screenName) {
		firebaseAnalytics.setCurrentScreen(activity, screenName, null);
	}

}
