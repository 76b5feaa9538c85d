/*
 * Starts the app. On every creation it asks for a config fetch, applies the stored defaults and
 * re-arms the daily reminder alarm. On Android 13 and later it also asks for the notification
 * permission if that is not yet granted. The main menu fragment is added only on a first creation.
 */
package com.lorvoro.mozhi101;

import android.app.AlarmManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.mainmenu.MainMenuFragment;
import com.lorvoro.mozhi101.services.AlarmReceiver;
import com.lorvoro.mozhi101.shared.BaseActivity;
import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.Calendar;

/**
 * The launcher: shows the main menu, refreshes the remote config, applies the start defaults and
 * schedules the daily practice reminder.
 */
public class MainActivity extends BaseActivity {
    private static final String NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MPAppSession session = MPAppSession.getSession(this);
        // fetchConfig sets the remote defaults that applyDefaults reads.
        session.getRemoteConfigHelper().fetchConfig();
        session.getAppPreferences().applyDefaults();
        scheduleReminder();
        // The notification runtime permission only exists from API 33 on, so older versions skip
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission(NOTIFICATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 only tags the request; scheduling and the menu go ahead whatever the
            // user answers.
            requestPermissions(new String[]{NOTIFICATION_PERMISSION}, 1);
        }
        setContentView(R.layout.activity_main);
        // A restored activity gets its fragment back from saved state, so adding one here would
        // stack two menus.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.main_activity_layout, new MainMenuFragment());
            transaction.commit();
        }
    }

    /**
     * Repeats daily from the next 18:00; the same PendingIntent replaces an earlier schedule.
     */
    private void scheduleReminder() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // From API 31 on, every PendingIntent must state its mutability, which FLAG_IMMUTABLE does
        // here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 18);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        // Example: launched at 19:30, today's 18:00 has passed, so the first alarm is tomorrow at
        // 18:00; launched at 09:00, it is today at 18:00.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The inexact form lets the system shift each delivery to batch it with other alarms, and
        // RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
