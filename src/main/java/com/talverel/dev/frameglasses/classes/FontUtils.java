/*
 * Applies typefaces to views: loadFont keeps a font from assets in a shared static field, and the
 * setFont overloads apply that stored font to one view or to every text view in a view tree, so
 * loadFont has to run before them. setTitle styles an action bar title with a system font family,
 * and getTypefaceFromRaw builds a typeface from a raw resource by copying it to a temporary file
 * in the cache directory.
 */
package com.talverel.dev.frameglasses.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontUtils {

	/**
	 * Shared by every setFont call; each loadFont call replaces it for the calls that follow.
	 */
	public static Typeface sTypeface;

	public static Typeface loadFont(Context context, String assetsFont) {
		sTypeface = Typeface.createFromAsset(context.getAssets(), assetsFont);

		return sTypeface;
	}

	public static void setFont(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(sTypeface);
		}
	}

	/**
	 * Walks the tree depth-first; a TextView subclass such as Button takes the font, and only
	 * non-text ViewGroups are descended into.
	 */
	public static void setFont(ViewGroup group) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(sTypeface);
			} else if (v instanceof ViewGroup) {
				setFont((ViewGroup) v);
			}
		}
	}

	public static void setTitle(ActionBar mActionBar, String title)
	{
		SpannableString s = new SpannableString(title);
		// TypefaceSpan takes a font family name: Roboto Light is the system's "sans-serif-light".
		s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mActionBar.setTitle(s);
	}

	/**
	 * Returns null when reading or writing the resource throws an IOException; the temporary file
	 * is deleted only when the copy succeeds.
	 */
	public static Typeface getTypefaceFromRaw(final Context c, final int rawResId)
	{
		final String tempFont = "/tmp" + System.currentTimeMillis() + ".raw";
		Typeface tf = null;
		InputStream is = null;
		BufferedOutputStream dest = null;
		FileOutputStream fos = null;

		try {
			is = c.getResources().openRawResource(rawResId);
			fos = new FileOutputStream(c.getCacheDir() + tempFont);
			dest = new BufferedOutputStream(fos);

			int count = 0;

			// The buffer is sized by available(), and the loop copies until read returns -1 at end
			// of stream or 0.
			byte data[] = new byte[is.available()];
			while ((count = is.read(data)) > 0) {
				dest.write(data, 0, count);
			}
			// The buffered bytes must reach the file before the typeface is read from it.
			dest.flush();
			tf = Typeface.createFromFile( c.getCacheDir() + tempFont);
			// delete the temporary font file here.
			File fdelete = new File( c.getCacheDir() + tempFont);
			fdelete.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			tryClose(dest);
			tryClose(fos);
			tryClose(is);
		}

		return tf;
	}

	private static void tryClose(Closeable closeable) {
		if (closeable!=null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
