// Stand-in for the support library's NotificationCompat.Builder state (package f): plain fields read by NotificationCompatBuilder.
package f;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationBuilder {
    final Context context;
    Uri sound;

    // The caller sets icon and flags on this; they are copied into the built notification.
    public Notification notification = new Notification();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }
}
