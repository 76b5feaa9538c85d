/*
 * Posts a practice-reminder notification when a broadcast arrives, and tapping it opens
 * MainActivity. On Android 13 and later it returns early unless notification permission is
 * granted. On Android 8 and later it first registers a channel that carries the reminder sound.
 * The notification is assembled through NotificationBuilder and NotificationCompatBuilder.
 * Depending on a flag in its extras, it is then either queued on the shared side-channel manager
 * or posted directly through the platform NotificationManager.
 */
package com.lorvoro.mozhi101.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.MainActivity;

import f.NotificationBuilder;
import f.NotificationCompatBuilder;
import f.NotificationManagerCompat;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without the runtime grant nothing is built or posted, so a denied permission makes
            // the receiver a silent no-op.
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        String message = "Let's start! \u270d\ufe0f";
        // The later assignment overrides the default text on Android 7 and later, and older
        // devices keep the first string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = "Let's start! \u270d\ud83c\udffe";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Practice Reminder";
            String channelId = "reminder-channel-id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, importance);

            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/v2_success");
            AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            // From Android 8 the channel's sound, not the builder's, governs playback, so the
            // custom sound is attached here before the channel is registered.
            notificationChannel.setSound(soundUri, audioAttributes);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        int notificationId = 1989;
        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because a receiver context has no activity task, and CLEAR_TASK drops
        // any existing task so MainActivity starts fresh.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Marks this launch with the boolean extra src_loc_notif set to true.
        mainIntent.putExtra("src_loc_notif", true);
        // FLAG_IMMUTABLE stops other apps altering the wrapped intent and is mandatory when
        // targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                1985,
                mainIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.v2_success);
        NotificationBuilder builder = new NotificationBuilder(context);
        Notification myNotification;

        builder.notification.icon = R.drawable.ic_stat_name;
        builder.color = Color.parseColor("#56AEF5");

        builder.contentTitle = "Practice makes perfect.";

        // Notification text is capped at 5120 characters
        builder.contentText = message.length() > 5120
                ? message.subSequence(0, 5120)
                : message;

        builder.setSound(soundUri);
        // Zero is the default priority level, which pre-channel devices use in place of the
        // channel importance.
        builder.priority = 0;
        builder.contentIntent = pendingIntent;
        // Auto-cancel dismisses the notification once the user taps it.
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        myNotification = new NotificationCompatBuilder(builder).build();


        NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(context);
        Bundle extras = myNotification.extras;
        // A missing extras bundle is treated as false, so the direct posting path is taken.
        boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
        if (useSideChannel) {
            NotificationManagerCompat.NotifyTask notifyTask =
                    new NotificationManagerCompat.NotifyTask(context.getPackageName(), notificationId, myNotification);
            // The lock makes the lazily created side-channel manager a single shared instance even
            // if broadcasts race.
            synchronized (NotificationManagerCompat.sideChannelLock) {
                if (NotificationManagerCompat.sideChannelManager == null) {
                    NotificationManagerCompat.sideChannelManager =
                            new NotificationManagerCompat.SideChannelManager(context.getApplicationContext());
                }
                NotificationManagerCompat.sideChannelManager.handler.obtainMessage(0, notifyTask)
                        .sendToTarget();
            }
            // Cancels any directly posted notification with the same null tag and id, leaving only
            // the side-channel copy.
            notificationManagerCompat.notificationManager.cancel(null, notificationId);
        } else {
            // The fixed id with a null tag means each new reminder replaces the previous one
            // instead of stacking a second entry.
            notificationManagerCompat.notificationManager.notify(null, notificationId, myNotification);
        }

    }
}
