/*
 * Resolves a Typeface from a font asset name plus an optional style. Each loaded asset is cached
 * under its final name. When the name is empty or the asset fails to load, it falls back to a
 * built-in family chosen by the style. Every lookup holds one lock, so the shared cache is used by
 * one thread at a time.
 */
package com.eldevex.framework.ui.view.fontTypeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class TypefaceLoader {

	private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
	private static final Object lock = new Object();

	public static Typeface getTypeface(Context context, String font, String fontStyle) {
		synchronized (lock) {
			if (font == null || font.length() == 0) {
				return getTypefaceByStyle(context, fontStyle);
			}
			if (fontStyle != null && !fontStyle.isEmpty()) {
				// The style becomes part of the asset name and cache key: font "Title" with style
				// "bold" loads "fonts/Title_bold".
				font += "_" + fontStyle;
			}
			if (typefaceCache.containsKey(font)) {
				final Typeface typeface = typefaceCache.get(font);
				if (typeface != null) {
					return typeface;
				} else {
					typefaceCache.remove(font);
				}
			}
			try {
				final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
				if (typeface != null) {
					typefaceCache.put(font, typeface);
					return typeface;
				}
			} catch (final RuntimeException e) {
				Log.d("font_util", "Font not found: " + font);
			}
			// Reached when the asset is missing or creation threw; failed names are not cached, so
			// they are tried again on the next call.
			return getTypefaceByStyle(context, fontStyle);
		}
	}

	private static Typeface getTypefaceByStyle(Context context, String style) {
		Typeface typeface = Typeface.DEFAULT;
		if (style != null) {
			// Matching ignores case; null or an unknown style gives Typeface.DEFAULT.
			switch (style.toLowerCase()) {
				case "bold":
					typeface = Typeface.DEFAULT_BOLD;
					break;
				case "serif":
					typeface = Typeface.SERIF;
					break;
				case "sans_serif":
					typeface = Typeface.SANS_SERIF;
					break;
				case "monospace":
					typeface = Typeface.MONOSPACE;
					break;
				default:
					typeface = Typeface.DEFAULT;
			}
		}
		return typeface;
	}
}
