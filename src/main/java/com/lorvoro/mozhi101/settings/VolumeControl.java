/*
 * Styles the volume title and ties the layout's seek bar to the media stream's volume. The bar's
 * range is the stream's maximum and its start is the current volume, both read once at build time.
 * After that, every change to the bar, by touch or by code, is written straight back to the
 * stream.
 */
package com.lorvoro.mozhi101.settings;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.shared.DisplayUtils;
import com.lorvoro.mozhi101.shared.ThemeColors;

public class VolumeControl {
    private Activity activity;

    public VolumeControl(Activity activity, View view) {
        this.activity = activity;
        setupTitle(view);
        setupSeekBar(view);
    }

    private void setupSeekBar(View view) {
        // The hardware volume keys move the same stream as the slider while this activity is in
        // front.
        this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.volume_seekbar);
        final AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached only after this, so setting the starting position does not
        // write the volume back.
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, and flag 0 asks for no system volume panel while
                // dragging.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupTitle(View view) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.volumeLayout);
        // Match the parent's width, wrap the content's height, weight 1, with side margins of one
        // fiftieth of the screen width (21 px on a 1080 px wide screen).
        LayoutParams layoutParams = new LayoutParams(-1, -2, 1.0f);
        layoutParams.setMargins(DisplayUtils.getScreenWidth(this.activity) / 50, 0, DisplayUtils.getScreenWidth(this.activity) / 50, 0);
        linearLayout.setLayoutParams(layoutParams);
        TextView textView = (TextView) view.findViewById(R.id.volume_title);
        UiHelper.applySemiBoldFont(this.activity, textView);
        textView.setTextColor(ThemeColors.getTextColor());
        textView.setTextSize(2, 20.0f);
    }
}
