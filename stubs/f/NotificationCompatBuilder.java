// Stand-in for the support library's NotificationCompatBuilder (package f): builds with the platform's Notification.Builder.
package f;

import android.app.Notification;

public class NotificationCompatBuilder {
    private final NotificationBuilder builder;

    public NotificationCompatBuilder(NotificationBuilder builder) {
        this.builder = builder;
    }

    @SuppressWarnings("deprecation")
    public Notification build() {
        // Only these fields, the sound and the flags carry over; the library's builder also copies
        // the timestamp, ticker and more.
        Notification.Builder platform = new Notification.Builder(builder.context)
                .setSmallIcon(builder.notification.icon)
                .setColor(builder.color)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setPriority(builder.priority)
                .setContentIntent(builder.contentIntent);
        if (builder.sound != null) {
            platform.setSound(builder.sound);
        }
        Notification notification = platform.build();
        notification.flags |= builder.notification.flags;
        return notification;
    }
}
