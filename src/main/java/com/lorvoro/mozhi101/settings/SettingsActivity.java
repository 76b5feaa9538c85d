/*
 * Hosts the settings screen: on a fresh start it adds a SettingsFragment, and back presses are
 * ignored while the current screen is not a root screen.
 */
package com.lorvoro.mozhi101.settings;

import android.os.Bundle;

import android.app.FragmentTransaction;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.shared.BaseActivity;

public class SettingsActivity extends BaseActivity {
    private SettingsFragment settingsFragment;

    public void onBackPressed() {
        BaseFragment fragment = UiHelper.getCurrentScreen(getFragmentManager());
        // With no current screen, or a root one, default back handling runs.
        if (fragment != null && !fragment.isRootScreen()) {
            return;
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        // On recreation the fragment manager restores the fragment itself, so adding it here again
        // would stack a second copy.
        if (bundle == null) {
            this.settingsFragment = new SettingsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.settings_activity_layout, this.settingsFragment);
            transaction.commit();
        }
    }
}
