// Stand-in for the support library's ContextCompat.checkSelfPermission (package g): asks the context.
package g;

import android.content.Context;
import android.os.Process;

public class PermissionHelper {

    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
