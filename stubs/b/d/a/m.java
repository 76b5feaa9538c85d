// Stand-in for the fragment library's FragmentTransaction (obfuscated b.d.a.m): wraps android.app.FragmentTransaction.
package b.d.a;

import android.app.FragmentTransaction;

public class m {
    private final FragmentTransaction transaction;

    public m(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public m d(int containerId, c_2 fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public m g(int containerId, c_2 fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public int f() {
        return transaction.commit();
    }
}
