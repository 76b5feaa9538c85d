package com.lorvoro.mozhi101.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

/**
 * One titled row of two mutually exclusive choices, persisted under the option key. Instances are
 * not kept by callers; they stay alive through the click listeners on their views.
 */
public class OptionRowView {
    private final Activity activity;
    private final Context context;
    private final OptionData option;
    private OnValueChangedListener listener;
    private String selectedValue;
    private AppPreferences store;
    private boolean trackChanges;
    private TextView leftView;
    private TextView rightView;

    public interface OnValueChangedListener {
        void onValueChanged(String str);
    }

    class LeftClickListener implements OnClickListener {
        LeftClickListener() {
        }

        public void onClick(View view) {
            OptionRowView optionRowView = OptionRowView.this;
            optionRowView.selectOption(optionRowView.leftView, OptionRowView.this.rightView, OptionRowView.this.option.leftValue);
        }
    }

    class RightClickListener implements OnClickListener {
        RightClickListener() {
        }

        public void onClick(View view) {
            OptionRowView optionRowView = OptionRowView.this;
            optionRowView.selectOption(optionRowView.rightView, OptionRowView.this.leftView, OptionRowView.this.option.rightValue);
        }
    }

    /**
     * i is the id of the container inside view. The container is made visible here, and the title
     * goes in before the row of choices.
     */
    public OptionRowView(int i, View view, Activity activity, OptionData optionData, AppPreferences appPreferences, boolean z) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.option = optionData;
        this.store = appPreferences;
        this.trackChanges = z;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(i);
        linearLayout.setVisibility(View.VISIBLE);
        // Must be read before createOption runs, because createOption styles each choice through
        // isSelected.
        this.selectedValue = appPreferences.getString(optionData.key, optionData.defaultValue);
        this.leftView = createOption(optionData.leftValue, new LeftClickListener());
        this.rightView = createOption(optionData.rightValue, new RightClickListener());
        LinearLayout createLinearLayout = ViewFactory.createLinearLayout(this.context, 0, 17);
        // Bottom gap of one fortieth of the screen height, e.g. 1920 / 40 = 48 px.
        createLinearLayout.setPadding(0, 0, 0, DisplayUtils.getScreenHeight(this.context) / 40);
        createLinearLayout.addView(this.leftView);
        createLinearLayout.addView(this.rightView);
        linearLayout.addView(createTitle(optionData.title));
        linearLayout.addView(createLinearLayout);
    }

    private TextView createOption(String str, OnClickListener onClickListener) {
        // The colour passed here is overwritten twice below, so the selected or deselected style
        // decides the final colour.
        TextView createCenteredTextView = ViewFactory.createCenteredTextView(this.context, str, Color.rgb(33, 33, 33));
        createCenteredTextView.setTextSize(2, 22.0f);
        createCenteredTextView.setTextColor(ThemeColors.getTextColor());
        UiHelper.applySemiBoldFont(this.context, createCenteredTextView);
        LayoutParams layoutParams = new LayoutParams(-1, -2, 1.0f);
        // Integer division, e.g. 1080 / 50 = 21 px margin on each side and 1920 / 50 = 38 px
        // vertical padding.
        int screenWidth = DisplayUtils.getScreenWidth(this.context) / 50;
        int screenHeight = DisplayUtils.getScreenHeight(this.context) / 50;
        layoutParams.setMargins(screenWidth, 0, screenWidth, 0);
        createCenteredTextView.setLayoutParams(layoutParams);
        createCenteredTextView.setWidth(DisplayUtils.getScreenWidth(this.context) / 2);
        // selectOption plays its own click sound when trackChanges is set, so the system click is
        // turned off to avoid a double sound.
        createCenteredTextView.setSoundEffectsEnabled(false);
        createCenteredTextView.setOnClickListener(onClickListener);
        createCenteredTextView.setPadding(0, screenHeight, 0, screenHeight);
        if (isSelected(str)) {
            setSelectedStyle(createCenteredTextView);
        } else {
            setDeselectedStyle(createCenteredTextView);
        }
        return createCenteredTextView;
    }

    private TextView createTitle(String str) {
        TextView createTextView = ViewFactory.createTextView(this.context, str, Color.rgb(33, 33, 33), 3);
        UiHelper.applySemiBoldFont(this.context, createTextView);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        createTextView.setLayoutParams(layoutParams);
        createTextView.setTextSize(2, 22.0f);
        // This mutates the params object already set on the view, so the margins still apply, e.g.
        // 1920 / 70 = 27 px below the title.
        layoutParams.setMargins(DisplayUtils.getScreenWidth(this.context) / 50, 0, 0, DisplayUtils.getScreenHeight(this.context) / 70);
        return createTextView;
    }

    /**
     * Clicking the already selected choice still restyles, stores and notifies; there is no
     * equality check.
     */
    private void selectOption(TextView textView, TextView textView2, String str) {
        if (this.trackChanges) {
            MPAppSession.getSession(this.activity).getEventTracker().playClickSound();
        }
        setSelectedStyle(textView);
        setDeselectedStyle(textView2);
        this.selectedValue = str;
        // Stored before the listener runs, so the listener sees the persisted value.
        this.store.setStringValue(this.option.key, this.selectedValue);
        OnValueChangedListener onValueChangedListener = this.listener;
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(str);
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
     * Exact, case-sensitive comparison against the stored value.
     */
    public boolean isSelected(String str) {
        return this.selectedValue.equals(str);
    }

    public void setListener(OnValueChangedListener onValueChangedListener) {
        this.listener = onValueChangedListener;
    }
}
