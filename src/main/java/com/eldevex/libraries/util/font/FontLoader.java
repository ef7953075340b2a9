/*
 * Resolves a font family and style to a Typeface, trying a cache, then a raw resource named
 * family_style, then a default system typeface. All lookups run under one lock, so cache reads and
 * writes don't overlap. Raw resources are copied to a temporary file because the typeface is
 * created from a file. Fallback typefaces are not cached, so a missing resource is looked up again
 * on each call.
 */
package com.eldevex.libraries.util.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.eldevex.libraries.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

public class FontLoader {

	private static final Object lock = new Object();

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface loadTypeface(Context context, String family, String style) {
		synchronized (lock) {
			if (style == null) {
				// A null style means normal, for both the key and the fallback.
				style = context.getString(R.string.font_style_normal);
			}

			Typeface typeface = null;

			if (family != null && family.length() != 0) {
				// For example family "serif" with style "bold" gives key "serif_bold", looked up
				// as raw resource serif_bold.
				final String key = family + "_" + style;
				/* Check our cache first */
				if (cache.containsKey(key)) {
					typeface = cache.get(key);

					/* This entry is invalid, remove it from cache */
					if (typeface == null) {
						// A null entry is dropped and loading continues from the raw resource.
						cache.remove(key);
					}
					else {
						return typeface;
					}
				}

				/*
				 * Attempt to load font from raw resource
				 */
				int resId = context.getResources().getIdentifier(key, "raw", context.getPackageName());
				// getIdentifier returns 0 when no raw resource has that name.
				if (resId != 0) {
					typeface = loadRawTypeface(context, resId);
					if (typeface != null) {
						cache.put(key, typeface);
						return typeface;
					}
				}

				typeface = getFallbackTypeface(context, style);
			}
			else {
				/*
				 * Return simple system default
				 */
				typeface = getFallbackTypeface(context, style);
			}

			return typeface;
		}
	}

	private static Typeface getFallbackTypeface(Context context, String style) {
		// Only the bold style string selects the bold default; any other style gets the plain
		// default.
		if (style.equals(context.getString(R.string.font_style_bold))) {
			return Typeface.DEFAULT_BOLD;
		}
		else {
			return Typeface.DEFAULT;
		}
	}

	private static Typeface loadRawTypeface(Context context, int resId) {
		File cacheDirectory = context.getCacheDir();
		// The temporary file name is random and the file is deleted once the typeface is created.
		String tempName = Integer.toString(new Random().nextInt());
		File tempFile = new File(cacheDirectory, tempName);
		copyRawResource(context, resId, tempFile);
		Typeface typeface = Typeface.createFromFile(tempFile);
		tempFile.delete();

		return typeface;
	}

	private static void copyRawResource(Context context, int resId, File toFile) {
		InputStream input = null;
		OutputStream output = null;

		try {
			input = context.getResources().openRawResource(resId);
			output = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			int size;
			// read returns -1 at end of stream, which ends the loop.
			while ((size = input.read(buffer)) > 0) {
				output.write(buffer, 0, size);
			}
			output.flush();
		}
		catch (IOException e) {
			// A copy failure is only logged; createFromFile then reads whatever part of the file
			// was written.
			Log.e("font_util", e.toString());
		}
		finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			}
			catch (IOException e) {
				Log.w("font_util", e.toString());
			}
		}
	}

}
