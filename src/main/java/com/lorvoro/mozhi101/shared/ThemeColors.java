/*
 * Supplies the app's opaque dark gray text color, RGB 51, 51, 51.
 */
package com.lorvoro.mozhi101.shared;

import android.graphics.Color;

public class ThemeColors {
    public static int getTextColor() {
        return Color.argb(255, 51, 51, 51);
    }
}
