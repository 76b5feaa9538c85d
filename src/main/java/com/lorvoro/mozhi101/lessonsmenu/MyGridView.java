package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView
{
    public MyGridView(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    // With a wrap_content height, measure with the largest AT_MOST size so every row is laid out.
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 536870911 (2^29 - 1) is the largest size a measure spec holds.
        super.onMeasure(widthMeasureSpec, (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) ? View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
