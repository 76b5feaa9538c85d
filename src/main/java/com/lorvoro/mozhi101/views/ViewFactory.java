/*
 * Static helpers that build plain LinearLayouts and TextViews in code from a context plus
 * orientation or gravity, text and color.
 */
package com.lorvoro.mozhi101.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewFactory {

    public static LinearLayout createLinearLayout(Context context, int orientation, int gravity) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(orientation);
        ll.setGravity(gravity);
        return ll;
    }

    public static TextView createCenteredTextView(Context context, String text, int textColor) {
        // Delegates with Gravity.CENTER, so text is centered both horizontally and vertically
        // inside the view.
        return createTextView(context, text, textColor, Gravity.CENTER);
    }

    public static TextView createTextView(Context context, String text, int textColor,
                                          int gravity) {
        // textColor is a packed color int, not a resource id, since it goes straight to
        // setTextColor.
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(gravity);
        tv.setTextColor(textColor);
        return tv;
    }
}
