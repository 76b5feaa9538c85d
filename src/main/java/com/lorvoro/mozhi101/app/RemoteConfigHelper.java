/*
 * Reads feature flags from the shared FirebaseRemoteConfig instance, each getter looking up one
 * boolean by key. fetchConfig sets a minimum fetch interval and local defaults, then fetches and
 * activates remote values. When that completes, it logs through Analytics either a failure event
 * or a snapshot of two flags. Until fetched values are activated, the getters fall back to the
 * defaults map.
 */
package com.lorvoro.mozhi101.app;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHelper {

	private Analytics analytics;

	public RemoteConfigHelper(Analytics analytics) {
		this.analytics = analytics;
	}

	public boolean isCompSoundV2Enabled() {
		return FirebaseRemoteConfig.getInstance().getBoolean("comp_sound_v2_enabled");
	}

	/**
	 * Every flag defaults to true, so with no fetched values every feature reports enabled, and
	 * draw_screenshot_disabled reports screenshots as disabled.
	 */
	Map<String, Object> defaults() {
		return new HashMap<String, Object>() {
			{
				put("review_request_enabled", true);
				put("draw_screenshot_disabled", true);
				put("in_app_update_enabled", true);
				put("comp_sound_v2_enabled", true);
				put("set_comp_sound_setting_enabled", true);
				put("set_comp_sound_reset_start", true);
				put("set_rep_pro_reset_start", true);
				put("set_rep_pro_reset_will_enable", true);
			}
		};
	}

	public boolean isInAppUpdateEnabled() {
		return FirebaseRemoteConfig.getInstance().getBoolean("in_app_update_enabled");
	}

	public void fetchConfig() {
		FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

		FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
		// 43200 seconds is 12 hours; fetch requests sooner than that are answered from cached
		// values.
		configSettings.setMinimumFetchIntervalInSeconds(43200L);
		config.setConfigSettingsAsync(configSettings.build());
		config.setDefaultsAsync(defaults());

		// Settings and defaults are applied asynchronously and are not awaited before the fetch
		// starts.
		config.fetchAndActivate().addOnCompleteListener(task -> onFetchComplete(task));
	}

	public boolean isSetCompSoundResetStart() {
		return FirebaseRemoteConfig.getInstance().getBoolean("set_comp_sound_reset_start");
	}

	public boolean isSetCompSoundSettingEnabled() {
		return FirebaseRemoteConfig.getInstance().getBoolean("set_comp_sound_setting_enabled");
	}

	public boolean isSetRepProResetStart() {
		return FirebaseRemoteConfig.getInstance().getBoolean("set_rep_pro_reset_start");
	}

	public boolean isSetRepProResetWillEnable() {
		return FirebaseRemoteConfig.getInstance().getBoolean("set_rep_pro_reset_will_enable");
	}

	public boolean isReviewRequestEnabled() {
		return FirebaseRemoteConfig.getInstance().getBoolean("review_request_enabled");
	}

	public boolean isDrawScreenshotDisabled() {
		return FirebaseRemoteConfig.getInstance().getBoolean("draw_screenshot_disabled");
	}

	/**
	 * Each flag is logged as "y" or "n"; the in-app update flag uses a negated test but gives the
	 * same mapping, true to "y".
	 */
	public void logConfigState() {
		final String YES = "y";
		final String NO = "n";
//		@formatter:off
		analytics.logEventWithParams("m_re_co_1",
				AnalyticsParams.of(
						"rev_rq_e", isReviewRequestEnabled() ? YES : NO,
						"ia_up_e", !isInAppUpdateEnabled() ? NO : YES
		));
//		@formatter:on
	}

	/**
	 * A successful task logs the flag snapshot; a failed one logs only an event with no detail.
	 */
	private void onFetchComplete(Task<Boolean> task) {
		if (task.isSuccessful()) {
			logConfigState();
		} else {
			analytics.logEvent("m_re_co_0");
		}
	}
}
