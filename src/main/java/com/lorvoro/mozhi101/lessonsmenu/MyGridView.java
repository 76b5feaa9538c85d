package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView
{
    public MyGridView(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    // With a wrap_content height, measure with the largest AT_MOST size so every row is laid out.
    @Override
    protected void onMeasure(final int n, final int n2) {
        // -2 is WRAP_CONTENT, Integer.MIN_VALUE is the AT_MOST mode, and 536870911 (2^29 - 1) is
        // the largest size a measure spec holds.
        super.onMeasure(n, (this.getLayoutParams().height == -2) ? View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE) : n2);
    }
}
