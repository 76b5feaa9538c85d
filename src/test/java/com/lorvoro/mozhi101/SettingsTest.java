/*
 * Robolectric tests for SettingsActivity. The Yes/No rows store "Yes" or "No", and choosing Yes
 * for the completion sound plays it as a preview. Touching the volume slider sets the music stream
 * volume, and the close button finishes the screen. A further test shows that the completion-sound
 * row is hidden while its remote flag is off. Because the flags live in the process-wide
 * FirebaseRemoteConfig, they are reset before and after each test.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.session;
import static com.lorvoro.mozhi101.TestSupport.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.settings.SettingsActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The remote config is a process-wide singleton: give it the app's own defaults. */
    @Before
    @After
    public void appDefaultFlags() {
        session().getRemoteConfigHelper().fetchConfig();
    }

    private static Activity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The row's choice: 0 = Yes, 1 = No (the row holds its title, then the choices). */
    private static View choice(Activity activity, int rowId, int index) {
        ViewGroup row = activity.findViewById(rowId);
        // The choices sit in the row's second child, in the order Yes, No.
        return ((ViewGroup) row.getChildAt(1)).getChildAt(index);
    }

    private static String stored(String key) {
        return session().getAppPreferences().getString(key, null);
    }

    private static void touch(View view, int action, float x) {
        // Builds a one-pointer event at x on the view's vertical middle; a down followed by an up
        // counts as a tap on the slider.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void rowsStoreTheChoiceYesPreviewsTheSoundSliderSetsVolumeAndCloseEnds() throws Exception {
        Activity activity = start();
        // The volume options start hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.volumeOptionsLayout).getVisibility());

        choice(activity, R.id.repeatPronounciationLayout, 1).performClick();
        assertEquals("No", stored("store_key_rep_pro"));
        choice(activity, R.id.playCompletionSoundLayout, 1).performClick();
        assertEquals("No", stored("store_key_completion_sound_enabled"));
        // Choosing No plays nothing; only the Yes choice that follows plays the success sound.
        assertFalse(sounds().wasResourcePlayed(R.raw.v2_success));
        choice(activity, R.id.playCompletionSoundLayout, 0).performClick();
        assertEquals("Yes", stored("store_key_completion_sound_enabled"));
        assertTrue(sounds().wasResourcePlayed(R.raw.v2_success));

        SeekBar slider = activity.findViewById(R.id.volume_seekbar);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Touching the rightmost pixel moves the slider to its end, which must set the music
        // stream to its maximum volume.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.close_button_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completionSoundRowIsHiddenWhileItsRemoteFlagIsOff() {
        // Set before start(), so the activity sees the flag off while it builds its rows.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("set_comp_sound_setting_enabled", false));
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.playCompletionSoundLayout).getVisibility());
        // Only the completion row follows this flag; the repeat row stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.repeatPronounciationLayout).getVisibility());
    }
}
