/*
 * Settings screen that fills the inflated layout with a header whose close button finishes the
 * activity, then a volume slider and option rows. The rows cover accent, repeated pronunciation
 * and, under a remote flag, completion sound. All rows share the session's AppPreferences, fetched
 * in onCreate, which runs before onCreateView builds the views. On pause the stored accent, when
 * there is one, is logged as an analytics event.
 */
package com.lorvoro.mozhi101.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AnalyticsParams;
import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.shared.LessonCatalog;
import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.List;

public class SettingsFragment extends BaseFragment {
    private AppPreferences store;

    @Override
    public void onCreate(Bundle bundle) {
        // Uses the inherited setupScreen with the screen name "settings"; the tracker used below
        // comes from the base class.
        super.setupScreen(bundle, "settings");
        this.store = MPAppSession.getSession(getActivity()).getAppPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onPause() {
        // A null accent means nothing is logged for this pause.
        String accent = this.store.getAccent();
        if (accent != null) {
            this.tracker.logEventWithParams("m_sett", AnalyticsParams.of("accent", accent));
        }
        super.onPause();
    }

    private void setupHeader(View view) {
        UiHelper.applyHeadingFont(getActivity(), view.findViewById(R.id.settings_title));
        View closeButton = view.findViewById(R.id.close_button_view);
        UiHelper.addPressBackgroundEffect(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MPAppSession.getSession(getActivity()).getEventTracker().playClickSound();
                SettingsFragment.this.tracker.logEvent("close");
                getActivity().finish();
            }
        });
    }

    /**
     * Each OptionRowView adds itself to its container inside its constructor, so the objects need
     * not be kept.
     */
    private void setupOptions(View view) {
        List<String> accents = LessonCatalog.getAccents();
        // The accent row offers the first two accents and defaults to the first, so it is built
        // only when at least two exist.
        if (accents.size() > 1) {
            new OptionRowView(R.id.volumeOptionsLayout, view, getActivity(), new OptionData("Accent", accents.get(0), accents.get(1), accents.get(0), "store_key_accent"), this.store, true);
        }
        new OptionRowView(R.id.repeatPronounciationLayout, view, getActivity(), new OptionData("Repeat Pronounciation", "Yes", "No", "Yes", "store_key_rep_pro"), this.store, true);
        // The completion-sound row appears only while its remote flag is on.
        if (MPAppSession.getSession(getActivity()).getRemoteConfigHelper().isSetCompSoundSettingEnabled()) {
            // trackChanges is false here, so a tap plays no click sound; choosing Yes plays the
            // completion sound as a preview instead.
            new OptionRowView(R.id.playCompletionSoundLayout, view, getActivity(), new OptionData("Play Completion Sound", "Yes", "No", "Yes", "store_key_completion_sound_enabled"), this.store, false).setListener(new OptionRowView.OnValueChangedListener() {
                // Runs after the new value has been stored; getActivity() returns null once the
                // fragment is detached, hence the isAdded() check first.
                public void onValueChanged(String value) {
                    // isAdded() must hold for the preview to play.
                    if (isAdded() && value.equals("Yes")) {
                        MPAppSession.getSession(getActivity()).getEventTracker().playCompletionSound();
                    }
                }
            });
        }
        // Binds the layout's volume slider and title, which read no stored preference.
        new VolumeControl(getActivity(), view);
    }

    private void setupViews(View view) {
        setupHeader(view);
        setupOptions(view);
    }
}
