/*
 * Keeps user settings and counters in one private SharedPreferences file named after the app
 * package, each value under a fixed string key. Writes use commit, so every setter finishes the
 * disk write before it returns. applyDefaults combines the flags RemoteConfigHelper reports at the
 * moment of the call to decide which stored settings get overwritten.
 */
package com.lorvoro.mozhi101.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvoro.mozhi101.model.ColorPalette;
import com.lorvoro.mozhi101.model.Difficulty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

	/**
	 * Static and set only by the first instance, so every later instance uses the same file name
	 * whatever context it is given.
	 */
	public static String packageName = null;

	private Context context;
	private RemoteConfigHelper remoteConfig;

	public AppPreferences(Context context, RemoteConfigHelper remoteConfig) {
		this.context = context;
		this.remoteConfig = remoteConfig;
		if (packageName == null) {
			packageName = context.getPackageName();
		}
	}

	private void commitString(String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Always resets difficulty to EASY. The completion sound is forced to "Yes" when the
	 * reset-at-start flag is set or the setting is disabled remotely; reset false with the setting
	 * enabled leaves the stored choice alone. The rep_pro value is written only when its reset
	 * flag is set, as "Yes" or "No" from a second flag.
	 */
	public void applyDefaults() {
		boolean reset;
		setDifficulty(Difficulty.EASY);

		reset = remoteConfig.isSetCompSoundResetStart() || !remoteConfig.isSetCompSoundSettingEnabled();
		if (reset) {
			setStringValue("store_key_completion_sound_enabled", "Yes");
		}

		reset = remoteConfig.isSetRepProResetStart();
		if (reset) {
			setStringValue("store_key_rep_pro", (remoteConfig.isSetRepProResetWillEnable() ? "Yes" : "No"));
		}
	}

	/**
	 * Stops at Integer.MAX_VALUE, so the stored count never wraps to a negative number.
	 */
	public void incrementReviewRequestCount() {
		final String key = "store_key_re_rq_c";
		int count = getReviewRequestCount();
		if (count < Integer.MAX_VALUE) {
			context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putInt(key, ++count).commit();
		}
	}

	/**
	 * A missing key counts as enabled; any stored text other than exactly "Yes", such as "yes",
	 * counts as disabled.
	 */
	public boolean isCompletionSoundEnabled() {
		return getString("store_key_completion_sound_enabled", "Yes").equals("Yes");
	}

	public boolean isRepProEnabled() {
		return getString("store_key_rep_pro", "Yes").equals("Yes");
	}

	public int getLetterFinishedCount() {
		return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getInt("store_key_letter_fin_count", 0);
	}

	public String getAccent() {
		return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("store_key_accent", null);
	}

	/**
	 * The first color of a new ColorPalette is used only when no brush color has been saved yet.
	 */
	public int getBrushColor() {
	    Integer defaultColor = new ColorPalette().getColors().get(0);
		return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getInt("store_key_brush_color", defaultColor);
	}

	/**
	 * valueOf throws IllegalArgumentException if the stored text is not the name of a Difficulty
	 * constant.
	 */
	public Difficulty getDifficulty() {
		return Difficulty.valueOf(context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("store_key_difficulty", Difficulty.EASY.name()));
	}

	/**
	 * Ids are stored as one string joined by ";;"; with nothing saved, splitting "" gives one
	 * empty string, so the set holds "" rather than being empty.
	 */
	public Set<String> getPurchasedSkus() {
		String[] skus = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("store_key_purchased_skus", "").split(";;");
		return new HashSet<>(Arrays.asList(skus));
	}

	public String getString(String key, String fallback) {
		return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(key, fallback);
	}

	public int getReviewRequestCount() {
		return context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getInt("store_key_re_rq_c", 0);
	}

	public void setBrushColor(int color) {
		context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putInt("store_key_brush_color", color).commit();
	}

	public void setDifficulty(Difficulty difficulty) {
		commitString("store_key_difficulty", difficulty.name());
	}

	public void setStringValue(String key, String value) {
		context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Returns the new count, or MAX_VALUE unchanged once the cap is reached; a stored 4 is written
	 * and returned as 5.
	 */
	public int incrementLetterFinishedCount() {
		final String key = "store_key_letter_fin_count";
		int count = getLetterFinishedCount();
		if (count < Integer.MAX_VALUE) {
			count++;
			context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putInt(key, count).commit();
		}

		return count;
	}

}
