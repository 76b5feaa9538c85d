/*
 * Robolectric tests for MainActivity. They cover startup (menu texts, defaults reapplied, a daily
 * reminder alarm, the notification permission request) and the difficulty taps. They also cover
 * the info menu's website and invite actions, navigation to the lessons and settings screens, the
 * rate prompt's threshold and one-time counting, and the analytics lines. Tests that need a
 * starting state write it through prefs() before start(), because the activity reads it while it
 * is being created.
 */
package com.lorvoro.mozhi101;

import static com.lorvoro.mozhi101.TestSupport.analytics;
import static com.lorvoro.mozhi101.TestSupport.session;
import static com.lorvoro.mozhi101.TestSupport.sounds;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.lessonsmenu.LessonsMenuActivity;
import com.lorvoro.mozhi101.model.Difficulty;
import com.lorvoro.mozhi101.services.AlarmReceiver;
import com.lorvoro.mozhi101.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The preferences file named after the package in private mode; as these tests show, it is the
     * same store that AppPreferences reads.
     */
    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        // setup() runs create, start and resume, so the screen is fully shown.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsMenuFetchesConfigAppliesDefaultsSchedulesReminderAndAsksPermission() {
        // Seeds the opposite values so the assertions prove that startup replaced them, with
        // difficulty back to EASY and the completion sound back on.
        prefs().edit().putString("store_key_difficulty", "NORMAL")
                .putString("store_key_completion_sound_enabled", "No").commit();
        MainActivity activity = start();

        assertEquals("Easy", ((TextView) activity.findViewById(R.id.easy_option)).getText().toString());
        assertTrue(activity.findViewById(R.id.play_layout).isShown());
        assertEquals(Difficulty.EASY, session().getAppPreferences().getDifficulty());
        assertTrue(session().getAppPreferences().isCompletionSoundEnabled());
        // The next alarm must repeat once a day and fire AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tappingADifficultyStoresItAndMovesTheHighlightWithAClick() throws Exception {
        MainActivity activity = start();
        // The highlight is the option's background: the selected option has one, and the others
        // have none.
        assertNotNull(activity.findViewById(R.id.easy_option).getBackground());

        // One click must store FREESTYLE, move the highlight and play the click sound.
        activity.findViewById(R.id.freestyle_option).performClick();

        assertEquals(Difficulty.FREESTYLE, session().getAppPreferences().getDifficulty());
        assertNotNull(activity.findViewById(R.id.freestyle_option).getBackground());
        assertNull(activity.findViewById(R.id.easy_option).getBackground());
        assertNull(activity.findViewById(R.id.normal_option).getBackground());
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void infoMenuOpensAddressesAndInvitesWithTheShareText() {
        MainActivity activity = start();
        // Opens the info context menu; the test then picks items by calling onMenuItemSelected
        // directly with a RoboMenuItem.
        activity.findViewById(R.id.infoView).performClick();

        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.website_menu_item));
        // getNextStartedActivity consumes started intents in order, so each call returns the one
        // the previous action started.
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://studio.example/english", website.getDataString());

        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.invite_friend_menu_item));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(analytics().contains("event info {}"));
    }

    @Test
    public void playAndSettingsOpenTheirScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.play_layout).performClick();
        assertEquals(LessonsMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settingsView).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratePromptFollowsTheReviewRulesAndIsCountedOnce() {
        // 26 finished letters is one above the threshold, so the prompt appears; the next test
        // shows that 25 is not enough.
        prefs().edit().putInt("store_key_letter_fin_count", 26).commit();
        MainActivity activity = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The request is counted as soon as the prompt shows, before any button is pressed.
        assertEquals(1, session().getAppPreferences().getReviewRequestCount());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run before the started intent is read.
        TestSupport.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the app's own store page through the market scheme.
        assertEquals("market://details?id=com.lorvoro.english101", store.getDataString());

        // Clears the recorded dialog; after that, a second start with a count of 1 must not show
        // the prompt again.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptWaitsForMoreThan25FinishedLetters() {
        // Exactly at the boundary: 25 is not more than 25, so neither a prompt nor a count
        // follows.
        prefs().edit().putInt("store_key_letter_fin_count", 25).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, session().getAppPreferences().getReviewRequestCount());
    }

    @Test
    public void analyticsGetScreensAndEventsAndTheFetchLogsTheFlags() {
        MainActivity activity = start();
        activity.findViewById(R.id.play_layout).performClick();
        // The config fetch logs each flag it applied as y; here both flags are on.
        assertTrue(analytics().contains("event m_re_co_1 {ia_up_e=y, rev_rq_e=y}"));
        assertTrue(analytics().contains("screen main_menu"));
        assertTrue(analytics().contains("event play {difficulty=easy}"));
    }
}
