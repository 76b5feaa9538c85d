/*
 * Fills its bounds with an antialiased rounded rectangle whose paint tiles a bitmap, repeating it
 * both horizontally and vertically.
 */
package com.lorvoro.mozhi101.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class TexturedRoundRectDrawable extends Drawable {

    private final Paint paint;

    private final BitmapShader shader;

    private final RectF bounds = new RectF();

    private final float cornerRadius;

    public TexturedRoundRectDrawable(Bitmap bitmap, final float cornerRadius) {
        this.cornerRadius = cornerRadius;
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    public void draw(final Canvas canvas) {
        // Corner radii are drawn 5 units larger than the given cornerRadius, so a radius of 10
        // gives corners of 15 in both axes.
        canvas.drawRoundRect(bounds, cornerRadius+5, cornerRadius+5, paint);
    }

    @Override
    public int getOpacity() {
        // Reports translucent, since the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps only the size and ignores the left/top offset: bounds (20,30)-(120,80) become
        // (0,0)-(100,50), the rectangle draw fills.
        this.bounds.set(0, 0, bounds.width(), bounds.height());
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
