package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Intent;
import android.os.Bundle;

import b.d.a.m;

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
        // On recreation the restored fragment is reused, so returning here keeps a second fragment
        // from being added to the layout.
        if (savedInstanceState != null) {
            lessonsFragment = (LessonsMenuFragment) g().c(R.id.lessons_activity_layout);
            return;
        }
        lessonsFragment = new LessonsMenuFragment();
        final m fragmentTransaction = g().a();
        fragmentTransaction.d(R.id.lessons_activity_layout, lessonsFragment);
        fragmentTransaction.f();
    }

    @Override
    public void onBackPressed() {
        final BaseFragment screen = UiHelper.getCurrentScreen(this.g());
        // Back is consumed whenever the current screen reports it is not the root. For the lessons
        // menu, that result comes from the purchase popup.
        if (screen != null && !screen.isRootScreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        this.lessonsFragment.V(n, n2, intent);
        super.onActivityResult(n, n2, intent);
    }
}
