package com.lorvoro.mozhi101.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvoro.mozhi101.shared.DisplayUtils;

// Base class for creating popover views which are shown above whole activity
// content and focus is centered on popover itself
// Supports back-pressed handling i.e overlay can be dismissed when back button is pressed
public class PopupOverlay {

    // View the popup is shown from
    private View anchor;

    // Popup state
    private PopupWindow popup;

    // Parent activity context
    protected Context context;

    // Overlay view container where we add user views
    protected LinearLayout container;

    /**
     * Window is sized to the full screen so the dimmed container covers everything beneath it.
     */
    public PopupOverlay(Context c, View parent) {
        this.context = c;
        this.anchor = parent;
        container = createContainer(c);
        popup = new PopupWindow(container,
                DisplayUtils.getScreenWidth(c),
                DisplayUtils.getScreenHeight(c));
    }

    private LinearLayout createContainer(Context c) {
        LinearLayout layout = new LinearLayout(c);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Content children end up centered both horizontally and vertically.
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT)
        );
        // Black at alpha 0xD0 (208 of 255, about 82% opaque) dims the content underneath.
        layout.setBackgroundColor(Color.parseColor("#D0000000"));

        /*
         * Close popover when clicked outside content
         */
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return layout;
    }

    /*
     * Add any view in center of popup overlay content
     */
    protected void addContent(View v) {
        container.addView(v);

        /*
         * Swallow all touch events that occur within popup content area
         */
        v.setOnClickListener(new View.OnClickListener() {

            // Having any click listener makes v clickable, so a tap inside it is consumed and the
            // container's dismiss listener does not fire.
            @Override
            public void onClick(View v) {
                // Do not propagate click event
            }
        });
    }

    /*
     * On back button pressed, dismiss the overlay if showing and return false in that case
     */
    public boolean handleBackPress() {
        // Returns false when this press dismissed the overlay, true when nothing was showing.
        if (isShowing()) {
            dismiss();
            return false;
        }
        return true;
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        // Anchored at the top with no offset; with full-screen size it covers the whole window.
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }
}
