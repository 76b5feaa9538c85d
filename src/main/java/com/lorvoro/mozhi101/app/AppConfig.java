package com.lorvoro.mozhi101.app;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the remote config fresh: every screen's resume asks for a fetch, which the config's own
 * minimum interval throttles.
 */
public class AppConfig {

	private RemoteConfigHelper remoteConfig;

	public AppConfig(Context context, RemoteConfigHelper remoteConfig, Analytics analytics) {
		this.remoteConfig = remoteConfig;
	}

	public void onScreenResumed(Activity activity) {
		remoteConfig.fetchConfig();
	}
}
