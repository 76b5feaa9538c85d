/*
 * Shares a picture of a view. share dims a fader view, captures the source view into a bitmap on
 * the UI thread, writes it as a PNG under the app's external files directory on a background
 * thread, and then opens a share chooser for that file. A static sharing flag spans all instances
 * and blocks a second share until the first one's post-execute step clears it. share sets fileName
 * and logger before getFilePath and shareFile read them.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.app.UiHelper;

import java.io.File;
import java.io.FileOutputStream;

public class ShareHelper {

	private static boolean sharing = false;
	private String fileName = "";
	private Analytics logger;

	public ShareHelper() {
	}

	static public Bitmap captureView(final Activity activity, final View view,
			final View textView, final View cardView) {
		Resources resources = activity.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// The view is measured at exactly the screen size, so the bitmap takes the display's width
		// and height in pixels.
		int wSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels,
				View.MeasureSpec.EXACTLY);
		int hSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels,
				View.MeasureSpec.EXACTLY);
		view.measure(wSpec, hSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		final int bitmapWidth = view.getMeasuredWidth();
		final int bitmapHeight = view.getMeasuredHeight();
		final Bitmap captureBitmap = Bitmap.createBitmap(bitmapWidth,
				bitmapHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(captureBitmap);
		Runnable runnable = new Runnable() {
			public void run() {
				float oldElevation = 0F;
				// Elevation is set to zero during the capture and restored afterwards; it exists
				// only from Lollipop on, hence the version checks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					oldElevation = cardView.getElevation();
					cardView.setElevation(0F);
				}
				// the text is only visible while drawing the capture
				textView.setVisibility(View.VISIBLE);
				view.draw(canvas);
				textView.setVisibility(View.INVISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cardView.setElevation(oldElevation);
				}
			}
		};
		// runOnUiThread runs the drawing at once when the caller is already on the UI thread, as
		// it is from onPreExecute, so the returned bitmap is already drawn.
		activity.runOnUiThread(runnable);
		return captureBitmap;
	}

	/**
	 * Returns whether the PNG was written; a failed write is not shared.
	 */
	private boolean saveBitmap(Bitmap bitmap, Context context) {
		File file = new File(getFilePath(context));
		FileOutputStream fOut = null;
		boolean saved = false;
		try {
			fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 90 has no effect; saved takes the result of
			// compress.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		} finally {
			try {
				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return saved;
	}

	private String getFilePath(Context context) {
		// Spaces become hyphens and the name is lowercased: "Letter A" gives
		// learn-to-write-english-alphabets-letter-a.png.
		String filename = fileName.replace(" ", "-").toLowerCase();
		String path = context.getExternalFilesDir(null) + "/";
		String format = "learn-to-write-english-alphabets-%s.png";
		String fileFormat = String.format(format, filename);
		return path + fileFormat;
	}

	private void shareFile(Context context) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri fileUri = null;
		try {
			File file = new File(getFilePath(context));
			fileUri = FileProvider.getUriForFile(context,
					"com.lorvoro.english101.file.provider", file);
		} catch (Exception e) {
			// If no content URI can be made for the file, an analytics event is logged and no
			// chooser opens.
			this.logger.logEvent("sh_il_ex");
			return;
		}
		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		Resources resources = context.getResources();
		String shareBody = resources.getString(R.string.share_body);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		String shareSubject = resources.getString(R.string.share_subject);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		Resources resourceObj = context.getResources();
		String shareTitle = resourceObj.getString(R.string.share_title);
		context.startActivity(Intent.createChooser(sharingIntent, shareTitle));
	}

	public void share(final Activity activity, View sourceView,
			final View fader, View textView, final View elevatedView,
			String fileName, Analytics logger) {
		this.logger = logger;

		// A second call while a share is in progress returns without dimming or capturing.
		if (sharing) {
			return;
		}
		sharing = true;
		this.fileName = fileName;

		UiHelper.setViewAlpha(fader, 0.2f);

		// Order matters: onPreExecute captures on the UI thread, doInBackground writes the file,
		// and onPostExecute shares it if it was written and restores the fader.
		new AsyncTask<Void, Void, Boolean>() {
			Bitmap bitmap;

			@Override
			protected Boolean doInBackground(Void... params) {
				return saveBitmap(bitmap, activity);
			}

			@Override
			protected void onPreExecute() {
				bitmap = captureView(activity, sourceView, textView,
						elevatedView);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				if (saved) {
					shareFile(activity);
				}
				UiHelper.setViewAlpha(fader, 1.0f);
				sharing = false;
			}
		}.execute();
	}
}
