/*
 * Supplies nine fixed RGB colors as a new fixed-size list on each call; Arrays.asList allows set
 * but not add or remove.
 */
package com.lorvoro.mozhi101.model;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

// A fixed set of colors
public class ColorPalette {

    /**
     * The order never changes, so a given index always yields the same color.
     */
    public List<Integer> getColors() {
        return Arrays.asList(
                Color.rgb(138, 43, 226),
                Color.rgb(240, 0, 240),
                Color.rgb(255, 127, 0),
                Color.rgb(240, 0, 0),
                Color.rgb(240, 240, 240),
                Color.rgb(0, 0, 255),
                Color.rgb(240, 255, 0),
                Color.rgb(0, 240, 0),
                Color.rgb(0, 240, 255)
        );
    }
}
