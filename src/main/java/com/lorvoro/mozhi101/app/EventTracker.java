package com.lorvoro.mozhi101.app;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.shared.LessonCatalog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's sound player. Each raw sound is loaded into the pool on its first use; a sound asked
 * for before its load completes plays when the load completes.
 */
public class EventTracker {

	private Context context;
	private RemoteConfigHelper remoteConfig;
	private AppPreferences preferences;
	private SoundPool soundPool;
	private boolean enabled = true;
	/**
	 * Raw resource id to the pool's sound id.
	 */
	private Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private int pendingSoundId;

	public EventTracker(Context context, RemoteConfigHelper remoteConfig, AppPreferences preferences) {
		this.context = context;
		this.remoteConfig = remoteConfig;
		this.preferences = preferences;
		resume();
	}

	public void playClickSound() {
		play(R.raw.click);
	}

	public void playStarSound(int stars) {
		play(R.raw.star);
	}

	public void playLetterCompletedSound() {
		if (preferences.isCompletionSoundEnabled()) {
			playCompletionSound();
		}
	}

	public void playCompletionSound() {
		play(remoteConfig.isCompSoundV2Enabled() ? R.raw.v2_success : R.raw.success);
	}

	/**
	 * Says the letter. Its sound is the raw resource named by the lower-cased accent key, e.g.
	 * "letters_a"; a letter without one stays silent.
	 */
	public void pronounceLetter(String category, String letter, String accent, boolean tapped) {
		String name = LessonCatalog.buildAccentKey(letter, category, accent).toLowerCase(Locale.ROOT);
		int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (resId != 0) {
			play(resId);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Stops what plays by releasing the pool; resume readies a new one.
	 */
	public void stop() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
			soundIds.clear();
		}
	}

	public void resume() {
		if (soundPool != null) {
			return;
		}
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				if (status == 0 && soundId == pendingSoundId) {
					pendingSoundId = 0;
					pool.play(soundId, 1f, 1f, 1, 0, 1f);
				}
			}
		});
	}

	private void play(int resId) {
		if (!enabled || soundPool == null) {
			return;
		}
		Integer soundId = soundIds.get(resId);
		if (soundId == null) {
			soundId = soundPool.load(context, resId, 1);
			soundIds.put(resId, soundId);
		}
		// play gives 0 while the sound is still loading.
		if (soundPool.play(soundId, 1f, 1f, 1, 0, 1f) == 0) {
			pendingSoundId = soundId;
		}
	}
}
