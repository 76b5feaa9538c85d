package com.lorvoro.mozhi101;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.lorvoro.mozhi101.app.EventTracker;
import com.lorvoro.mozhi101.shared.MPAppSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests read back: the session, the analytics log, the sounds played.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static MPAppSession session() {
        return (MPAppSession) RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events and screens the analytics stand-in logged, oldest first. */
    public static List<String> analytics() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The sound player's pool, as ShadowSoundPool sees it. */
    public static ShadowSoundPool sounds() throws ReflectiveOperationException {
        Field pool = EventTracker.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(session().getEventTracker()));
    }
}
