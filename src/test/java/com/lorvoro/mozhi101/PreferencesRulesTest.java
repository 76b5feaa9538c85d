/*
 * Tests for AppPreferences and LessonCatalog rules. They check that applyDefaults resets the two
 * sound choices according to the remote flags, and that the letter and review counters stop at
 * Integer.MAX_VALUE. They also check the default brush colour and the category keys that
 * LessonCatalog builds. Flags reach the code through FirebaseRemoteConfig defaults, which are
 * shared across the process, so the @After hook restores the app's own defaults.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.session;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.shared.LessonCatalog;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesRulesTest {

    private static final String COMPLETION = "store_key_completion_sound_enabled";
    private static final String REP_PRO = "store_key_rep_pro";

    /**
     * Reads and writes the same file as prefs(), so seeding through either one is seen by the
     * other.
     */
    private final AppPreferences store = session().getAppPreferences();

    /** The remote config is a process-wide singleton: give it back the app's own defaults. */
    @After
    public void appDefaultFlags() {
        session().getRemoteConfigHelper().fetchConfig();
    }

    private static SharedPreferences prefs() {
        return session().getSharedPreferences(session().getPackageName(), Context.MODE_PRIVATE);
    }

    /** Applies the defaults with only the given remote flags on. */
    private void applyDefaultsWith(String... flagsOn) {
        // Only the named flags go into the map; the expectations below treat every other flag as
        // off.
        Map<String, Object> flags = new HashMap<>();
        for (String flag : flagsOn) {
            flags.put(flag, true);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(flags);
        // Called at once, without waiting for the task that setDefaultsAsync returns.
        store.applyDefaults();
    }

    @Test
    public void applyDefaultsResetsTheSoundChoicesOnlyAsTheirFlagsSay() {
        prefs().edit().putString(COMPLETION, "No").putString(REP_PRO, "Yes").commit();

        // Completion setting on and only the rep-pro reset on: completion stays "No", while
        // rep-pro goes from "Yes" to "No".
        applyDefaultsWith("set_comp_sound_setting_enabled", "set_rep_pro_reset_start");
        assertEquals("No", store.getString(COMPLETION, null));
        assertEquals("No", store.getString(REP_PRO, null));

        // The completion reset on: completion goes back to "Yes", and rep-pro keeps its "No".
        applyDefaultsWith("set_comp_sound_setting_enabled", "set_comp_sound_reset_start");
        assertEquals("Yes", store.getString(COMPLETION, null));
        assertEquals("No", store.getString(REP_PRO, null));

        store.setStringValue(COMPLETION, "No");
        // The completion setting flag is off: completion comes back to "Yes" with no reset flag,
        // and rep-pro's reset plus will-enable sets it to "Yes".
        applyDefaultsWith("set_rep_pro_reset_start", "set_rep_pro_reset_will_enable");
        assertEquals("Yes", store.getString(COMPLETION, null));
        assertEquals("Yes", store.getString(REP_PRO, null));
    }

    @Test
    public void countersStopAtMaxValueAndBrushStartsWithTheFirstPaletteColour() {
        // The starting brush colour is the first colour of the palette.
        assertEquals(Color.rgb(138, 43, 226), store.getBrushColor());

        // Seeds both counters one below the maximum: the first increment reaches MAX_VALUE, and
        // further ones stay there instead of wrapping to a negative value.
        prefs().edit().putInt("store_key_letter_fin_count", Integer.MAX_VALUE - 1)
                .putInt("store_key_re_rq_c", Integer.MAX_VALUE - 1).commit();
        assertEquals(Integer.MAX_VALUE, store.incrementLetterFinishedCount());
        assertEquals(Integer.MAX_VALUE, store.incrementLetterFinishedCount());
        assertEquals(Integer.MAX_VALUE, store.getLetterFinishedCount());
        store.incrementReviewRequestCount();
        store.incrementReviewRequestCount();
        assertEquals(Integer.MAX_VALUE, store.getReviewRequestCount());
    }

    @Test
    public void keysShareLettersBetweenCasesAndUnderscoreSpaces() {
        // Accent keys drop the case word, so "Capital Letters" and "Small Letters" both become
        // "Letters_"; buildKey keeps the whole category and only swaps the space for an
        // underscore.
        assertEquals("Letters_A", LessonCatalog.buildAccentKey("A", "Capital Letters", null));
        assertEquals("Letters_a", LessonCatalog.buildAccentKey("a", "Small Letters", null));
        assertEquals("Numbers_1", LessonCatalog.buildAccentKey("1", "Numbers", null));
        assertEquals("Capital_Letters_A", LessonCatalog.buildKey("A", "Capital Letters"));
        assertEquals("Numbers_1", LessonCatalog.buildKey("1", "Numbers"));
    }
}
