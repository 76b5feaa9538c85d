// Stand-in for the fragment library's FragmentManager (obfuscated b.d.a.h): wraps android.app.FragmentManager.
package b.d.a;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class h {
    private final FragmentManager manager;

    public h(FragmentManager manager) {
        this.manager = manager;
    }

    public m a() {
        return new m(manager.beginTransaction());
    }

    public c_2 c(int id) {
        return (c_2) manager.findFragmentById(id);
    }

    public Entry d(int index) {
        return new Entry(manager.getBackStackEntryAt(index));
    }

    public int e() {
        return manager.getBackStackEntryCount();
    }

    public List<c_2> f() {
        List<c_2> result = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof c_2) {
                result.add((c_2) fragment);
            }
        }
        return result;
    }

    public void h(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    // A back-stack entry.
    public static class Entry {
        private final FragmentManager.BackStackEntry entry;

        Entry(FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        public int a() {
            return entry.getId();
        }

        public int c() {
            return entry.getId();
        }
    }
}
