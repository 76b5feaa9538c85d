/*
 * Hosts one DrawFragment in the draw_activity_layout container and passes the category and letter
 * strings from the launching intent as its arguments. Back presses are ignored while the current
 * screen reports it is not the root screen.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.shared.BaseActivity;
import com.lorvoro.mozhi101.shared.MPAppSession;

public class DrawActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        BaseFragment currentScreen =
                UiHelper.getCurrentScreen(getFragmentManager());
        // DrawFragment answers isRootScreen through ColorPalette.handleBackPress, so the palette's
        // result decides whether back leaves the activity.
        if (currentScreen != null && !currentScreen.isRootScreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MPAppSession.getSession(this).getRemoteConfigHelper().isDrawScreenshotDisabled()) {
            // FLAG_SECURE is set before the content view when the remote switch is on. It blocks
            // screenshots and screen recording of this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_draw);
        // After recreation the fragment manager restores the existing fragment, so a second one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            Fragment fragment = new DrawFragment();
            Bundle arguments = new Bundle();
            arguments.putString("category", getIntent().getStringExtra("category"));
            arguments.putString("letter", getIntent().getStringExtra("letter"));
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.draw_activity_layout, fragment);
            transaction.commit();
        }
    }
}
