/*
 * Hosts the lessons menu screen. On a fresh start it adds a new LessonsMenuFragment to the
 * lessons_activity_layout container. After re-creation it looks up the fragment the framework
 * restored there, so a second one is not added. Back presses are swallowed while the current
 * screen reports it is not a root screen, and activity results are passed to the fragment before
 * the default handling.
 */
package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Intent;
import android.os.Bundle;

import android.app.FragmentTransaction;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.shared.BaseActivity;

public class LessonsMenuActivity extends BaseActivity {
    private LessonsMenuFragment lessonsFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons_menu);
        if (savedInstanceState != null) {
            lessonsFragment = (LessonsMenuFragment) getFragmentManager().findFragmentById(R.id.lessons_activity_layout);
            return;
        }
        lessonsFragment = new LessonsMenuFragment();
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.lessons_activity_layout, lessonsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        final BaseFragment screen = UiHelper.getCurrentScreen(this.getFragmentManager());
        // For LessonsMenuFragment, isRootScreen asks the purchase popup first, so a back press can
        // be consumed here without finishing the activity.
        if (screen != null && !screen.isRootScreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        this.lessonsFragment.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
