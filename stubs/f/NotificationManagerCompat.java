// Stand-in for the support library's NotificationManagerCompat (package f): hands on to the platform NotificationManager.
package f;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NotificationManagerCompat {
    public static final Object sideChannelLock = new Object();
    public static SideChannelManager sideChannelManager;

    public final NotificationManager notificationManager;

    public NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static class NotifyTask {
        final String packageName;
        final int id;
        final Notification notification;

        public NotifyTask(String packageName, int id, Notification notification) {
            this.packageName = packageName;
            this.id = id;
            this.notification = notification;
        }
    }

    // Posts each NotifyTask sent to its handler through the platform NotificationManager.
    public static class SideChannelManager {
        private final NotificationManager notificationManager;
        public final Handler handler;

        public SideChannelManager(Context context) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            handler = new Handler(Looper.getMainLooper(), message -> {
                if (message.obj instanceof NotifyTask) {
                    NotifyTask task = (NotifyTask) message.obj;
                    // Posts with a null tag and ignores packageName; the library's side channel
                    // instead binds listener services and sends them the package, id, tag and
                    // notification.
                    notificationManager.notify(null, task.id, task.notification);
                    return true;
                }
                return false;
            });
        }
    }
}
