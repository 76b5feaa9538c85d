/*
 * Static screen helpers: touch feedback on views, cached custom fonts, fragment back-stack lookup,
 * wood-textured backgrounds, and letter images stored encrypted in assets and decrypted into
 * bitmaps. SDK version checks choose between older and newer View APIs for alpha and background.
 * Loaded fonts sit in a static table keyed by asset path, so later calls reuse them.
 */
package com.lorvoro.mozhi101.app;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.base.TexturedRoundRectDrawable;
import com.lorvoro.mozhi101.shared.LessonCatalog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class UiHelper
{
	/**
	 * Keyed by asset path; entries are never removed.
	 */
	private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	/**
	 * Replaces any touch listener already on the view. The alpha at press time is remembered and
	 * restored on release or cancel; alpha 1.0 dims to 0.8 while pressed. Returning false leaves
	 * the event unconsumed, so click handling still runs.
	 */
	public static void addPressAlphaEffect(final View view)
	{
		view.setOnTouchListener(new View.OnTouchListener()
		{
			private float pressedAlpha;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					pressedAlpha = view.getAlpha();
					setViewAlpha(view, pressedAlpha * 0.8F);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setViewAlpha(view, pressedAlpha);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Shows a translucent black overlay (alpha 50 of 255) while pressed, then sets transparent,
	 * which discards any earlier background color. Returns false so clicks still fire.
	 */
	public static void addPressBackgroundEffect(final View view)
	{
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(Color.argb(50, 0, 0, 0));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
				return false;
			}
		});
	}

	public static void applyHeadingFont(Context context, TextView tv)
	{
		tv.setTypeface(getSpectralBoldTypeface(context));
	}

	public static void applySemiBoldFont(Context context, TextView tv)
	{
		tv.setTypeface(getSpectralSemiBoldTypeface(context));
	}

	/**
	 * Popping inclusively to entry 0 removes every back-stack entry, not just the top one; an
	 * empty stack is left alone.
	 */
	public static void popLastFragment(FragmentManager fragmentManager)
	{
		if (fragmentManager.getBackStackEntryCount() > 0)
		{
			fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Recreates the table if it is null. The first request for a path creates the Typeface from
	 * assets and stores it, and later requests return that same object.
	 */
	public static Typeface loadTypeface(Context context, String assetRelativePath)
	{
		if (typefaceCache == null)
		{
			typefaceCache = new Hashtable<String, Typeface>();
		}
		Typeface typeface = typefaceCache.get(assetRelativePath);
		if (typeface == null)
		{
			typeface = Typeface.createFromAsset(context.getAssets(), assetRelativePath);
			typefaceCache.put(assetRelativePath, typeface);
		}
		return typeface;
	}

	/**
	 * With a back stack, the top entry's id is looked up as a fragment id and cast to
	 * BaseFragment. Otherwise added fragments are scanned from last to first for the first visible
	 * one, or null if none is visible. A found fragment that is not a BaseFragment throws
	 * ClassCastException.
	 */
	public static BaseFragment getCurrentScreen(FragmentManager fragmentManager)
	{
		int backStackCount = fragmentManager.getBackStackEntryCount();

		if (backStackCount > 0)
		{
			int lastFragId = fragmentManager.getBackStackEntryAt(backStackCount - 1).getId();
			return (BaseFragment) fragmentManager.findFragmentById(lastFragId);

		}

		List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
		{
			Fragment fragment = fragments.get(i);
			if (fragment != null && fragment.isVisible())
			{
				return (BaseFragment) fragment;
			}
		}
		return null;
	}

	/**
	 * The asset name is LessonCatalog.buildKey plus ".png"; the small variant below prefixes
	 * "small_". Both are read from the letters asset folder.
	 */
	public static Bitmap loadLetterBitmap(Context context, String category, String letterName)
	{
		String filename = LessonCatalog.buildKey(letterName, category) + ".png";
		return decryptLetterBitmap(context, filename);
	}

	public static Bitmap loadSmallLetterBitmap(Context context, String category, String letterName)
	{
		String filename = "small_" + LessonCatalog.buildKey(letterName, category) + ".png";
		return decryptLetterBitmap(context, filename);
	}

    /**
     * Reads the layout direction of the default locale, not of any particular view.
     */
    public static boolean isRightToLeft()
    {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

	private static String getKeyPartOne()
	{
	    byte[] enc = {0, 0, 0, 0, 0, 0, 0, 0};
        char first = (char)(enc[0] - enc[7]);
        return String.valueOf(new char[] {first, first});
	}

	private static String getKeyArgument()
	{
	    return "two";
	}

	// letter images are bundled encrypted in the assets
	private static Bitmap decryptLetterBitmap(Context context, String filename)
	{
		// Starts as an empty array so a failed open or read still reaches decryption with zero
		// bytes instead of null.
		byte[] data = new byte[0];
		try (InputStream inputStream = context.getAssets().open("letters/" + filename))
		{
			// The buffer is sized from available() and filled by one read call.
			int size = inputStream.available();
			data = new byte[size];
			inputStream.read(data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// BitmapFactory returns null when the decrypted bytes are not a decodable image.
		byte[] decryptedData = new ByteCipher(KeyDerivation.deriveKey(getKeyPartOne(), getKeyArgument())).decryptBytes(data);
		return BitmapFactory.decodeByteArray(decryptedData, 0, decryptedData.length);
	}

	/**
	 * Each call decodes the pattern afresh; the two variants differ in resource and in the float
	 * passed to TexturedRoundRectDrawable, 5 versus 15.
	 */
	public static void setWoodBackground30(Context context, View view)
	{
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pat_wood_30);
		TexturedRoundRectDrawable backgroundDrawable = new TexturedRoundRectDrawable(bmp, 5.0F);
		setViewBackground(view, backgroundDrawable);
	}

	public static void setWoodBackground32(Context context, View view)
	{
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pat_wood_32);
		TexturedRoundRectDrawable backgroundDrawable = new TexturedRoundRectDrawable(bmp, 15.0F);
		setViewBackground(view, backgroundDrawable);
	}

	public static Typeface getSerifBoldTypeface(Context context)
	{
		return Typeface.create("serif", Typeface.BOLD);
	}

	public static Typeface getSerifTypeface(Context context)
	{
		return Typeface.create("serif", Typeface.NORMAL);
	}

	public static Typeface getSpectralBoldTypeface(Context context)
	{
		return loadTypeface(context, "fonts/SpectralSC-Bold.ttf");
	}

	public static Typeface getSpectralSemiBoldTypeface(Context context)
	{
		return loadTypeface(context, "fonts/SpectralSC-SemiBold.ttf");
	}

	/**
	 * View.setAlpha does not exist below Honeycomb, so there a zero-length AlphaAnimation with
	 * fillAfter holds the view at the given alpha.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setViewAlpha(View view, float alpha)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
		else
		{
			view.setAlpha(alpha);
		}
	}

	/**
	 * setBackground does not exist below Jelly Bean, so the older setBackgroundDrawable is used
	 * there.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setViewBackground(View v, Drawable d)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			v.setBackgroundDrawable(d);
		}
		else
		{
			v.setBackground(d);
		}
	}

}
