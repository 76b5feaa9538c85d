/*
 * Builds a titled row of two tappable text choices for one setting and keeps the choice as a
 * string in AppPreferences under the option's key. The constructor reads the stored value, or the
 * option's default, and builds both choice views. Each view is styled as selected or not by
 * comparing its text with that value. Title and row are then appended to a container inside the
 * given view. A tap goes through selectOption, which restyles both views, saves the tapped value
 * and then calls the optional listener; trackChanges only decides whether a click sound plays
 * first.
 */
package com.lorvoro.mozhi101.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.views.ViewFactory;
import com.lorvoro.mozhi101.shared.MPAppSession;
import com.lorvoro.mozhi101.shared.DisplayUtils;
import com.lorvoro.mozhi101.shared.ThemeColors;

public class OptionRowView {
    private final Activity activity;
    private final Context context;
    private final OptionData option;
    private OnValueChangedListener listener;
    /**
     * Current choice, starting as the stored string or the default; isSelected compares against
     * it.
     */
    private String selectedValue;
    private AppPreferences store;
    /**
     * When true, each tap plays the session's click sound before the change is applied.
     */
    private boolean trackChanges;
    private TextView leftView;
    private TextView rightView;

    public interface OnValueChangedListener {
        void onValueChanged(String value);
    }

    /**
     * Tapping the left choice selects it, deselects the right one and stores the option's left
     * value; RightClickListener mirrors this for the right side.
     */
    class LeftClickListener implements OnClickListener {
        LeftClickListener() {
        }

        public void onClick(View view) {
            selectOption(leftView, rightView, option.leftValue);
        }
    }

    class RightClickListener implements OnClickListener {
        RightClickListener() {
        }

        public void onClick(View view) {
            selectOption(rightView, leftView, option.rightValue);
        }
    }

    /**
     * containerId is the id of the container inside view. The container is made visible here, and
     * the title goes in before the row of choices.
     */
    public OptionRowView(int containerId, View view, Activity activity, OptionData optionData, AppPreferences appPreferences, boolean trackChanges) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.option = optionData;
        this.store = appPreferences;
        this.trackChanges = trackChanges;
        LinearLayout linearLayout = view.findViewById(containerId);
        linearLayout.setVisibility(View.VISIBLE);
        // Must be read before createOption runs, because createOption picks each view's style by
        // calling isSelected.
        this.selectedValue = appPreferences.getString(optionData.key, optionData.defaultValue);
        this.leftView = createOption(optionData.leftValue, new LeftClickListener());
        this.rightView = createOption(optionData.rightValue, new RightClickListener());
        LinearLayout optionsRow = ViewFactory.createLinearLayout(this.context, LinearLayout.HORIZONTAL, Gravity.CENTER);
        // Bottom padding is one fortieth of the screen height, e.g. 1920 / 40 = 48 px on a 1920 px
        // tall screen, which separates this row from what follows.
        optionsRow.setPadding(0, 0, 0, DisplayUtils.getScreenHeight(this.context) / 40);
        optionsRow.addView(this.leftView);
        optionsRow.addView(this.rightView);
        linearLayout.addView(createTitle(optionData.title));
        linearLayout.addView(optionsRow);
    }

    /**
     * The visible text of a choice is the value itself, so the stored string is also what the user
     * reads.
     */
    private TextView createOption(String value, OnClickListener onClickListener) {
        TextView optionView = ViewFactory.createCenteredTextView(this.context, value, Color.rgb(33, 33, 33));
        // The size and color set here are replaced by the selected or deselected style applied at
        // the end of this method.
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        optionView.setTextColor(ThemeColors.getTextColor());
        UiHelper.applySemiBoldFont(this.context, optionView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        // Spacing scales with the screen: on a 1080 x 1920 screen the side margins are 1080 / 50 =
        // 21 px and the top and bottom padding is 1920 / 50 = 38 px.
        int horizontalMargin = DisplayUtils.getScreenWidth(this.context) / 50;
        int verticalPadding = DisplayUtils.getScreenHeight(this.context) / 50;
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        optionView.setLayoutParams(layoutParams);
        optionView.setWidth(DisplayUtils.getScreenWidth(this.context) / 2);
        // The default click sound is off; selectOption plays its own sound only when trackChanges
        // is set.
        optionView.setSoundEffectsEnabled(false);
        optionView.setOnClickListener(onClickListener);
        optionView.setPadding(0, verticalPadding, 0, verticalPadding);
        if (isSelected(value)) {
            setSelectedStyle(optionView);
        } else {
            setDeselectedStyle(optionView);
        }
        return optionView;
    }

    private TextView createTitle(String title) {
        TextView titleView = ViewFactory.createTextView(this.context, title, Color.rgb(33, 33, 33), Gravity.LEFT);
        UiHelper.applySemiBoldFont(this.context, titleView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        // The params object is the one the view already holds, so these margins still reach it,
        // e.g. 21 px on the left and 1920 / 70 = 27 px below on a 1080 x 1920 screen.
        layoutParams.setMargins(DisplayUtils.getScreenWidth(this.context) / 50, 0, 0, DisplayUtils.getScreenHeight(this.context) / 70);
        return titleView;
    }

    /**
     * A tap on the choice that is already selected still saves it again and notifies the listener.
     * The value is written to the store before the listener runs, so a listener that reads
     * preferences sees the new value.
     */
    private void selectOption(TextView selectedView, TextView deselectedView, String value) {
        if (this.trackChanges) {
            MPAppSession.getSession(this.activity).getEventTracker().playClickSound();
        }
        setSelectedStyle(selectedView);
        setDeselectedStyle(deselectedView);
        this.selectedValue = value;
        this.store.setStringValue(this.option.key, this.selectedValue);
        if (this.listener != null) {
            this.listener.onValueChanged(value);
        }
    }

    private void setDeselectedStyle(TextView textView) {
        textView.setBackgroundResource(R.drawable.options_deselect);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(2, 16.0f);
    }

    private void setSelectedStyle(TextView textView) {
        textView.setBackgroundResource(R.drawable.options_select);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(2, 20.0f);
    }

    /**
     * Exact, case-sensitive comparison with the current choice.
     */
    public boolean isSelected(String value) {
        return this.selectedValue.equals(value);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(OnValueChangedListener onValueChangedListener) {
        this.listener = onValueChangedListener;
    }
}
