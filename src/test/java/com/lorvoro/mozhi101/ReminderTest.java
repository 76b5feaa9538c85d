/*
 * Checks the daily reminder that AlarmReceiver posts. With POST_NOTIFICATIONS denied nothing is
 * posted, and once it is granted a notification appears whose tap opens MainActivity. onReceive is
 * called directly with an explicit intent, and the looper is idled after each call so any deferred
 * posting has happened before the check.
 */
package com.lorvoro.mozhi101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorvoro.mozhi101.services.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void reminderOpensMainActivityAndIsPostedOnlyWithThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent alarm = new Intent(app, AlarmReceiver.class);

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        new AlarmReceiver().onReceive(app, alarm);
        TestSupport.idle();
        assertTrue(notifications.getAllNotifications().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        new AlarmReceiver().onReceive(app, alarm);
        TestSupport.idle();
        // The test expects the reminder under id 1989, so a change to that id in the receiver
        // fails here.
        Notification reminder = notifications.getNotification(1989);
        assertNotNull(reminder);
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
