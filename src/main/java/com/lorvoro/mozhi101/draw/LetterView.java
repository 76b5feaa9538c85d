/*
 * Renders one letter as a bitmap that fills a square view of side size. On each draw it loads the
 * image for the letter's category and name, scales it to size by size without filtering, and draws
 * it at the top-left corner.
 */
package com.lorvoro.mozhi101.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.model.Letter;

public class LetterView extends View {

	private int size;
	private Letter letterItem;

	public LetterView(Context context, int size, Letter letterItem) {
		super(context);
		this.size = size;
		this.letterItem = letterItem;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
		setLayoutParams(params);
	}

	private void drawLetter(final Canvas canvas) {
		Context context = getContext();
		String category = letterItem.category;
		String letter = letterItem.name;
		Bitmap bitmap = UiHelper.loadLetterBitmap(context, category, letter);
		bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		Paint paint = new Paint();
		float x = 0;
		float y = 0;
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLetter(canvas);
	}
}
