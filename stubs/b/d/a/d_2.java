// Stand-in for the fragment library's FragmentActivity (obfuscated b.d.a.d_2): hands on to android.app.Activity.
package b.d.a;

import android.app.Activity;

public class d_2 extends Activity {

    public h g() {
        return new h(getFragmentManager());
    }
}
