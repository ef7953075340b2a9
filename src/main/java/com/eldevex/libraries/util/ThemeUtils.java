package com.eldevex.libraries.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Utility methods for the theme system
 */
public final class ThemeUtils {

	/**
	 * Retrieves the string value for a particular theme value
	 */
	public static String getThemeString(Context context, int attrRef, int valueAttrRef) {
		Resources.Theme theme = context.getTheme();

		TypedValue typedValue = new TypedValue();
		// attrRef must resolve to a style; its resource id is then read for valueAttrRef. The
		// result is null when that style lacks the value.
		theme.resolveAttribute(attrRef, typedValue, true);

		int attributes[] = new int[] { valueAttrRef };
		TypedArray subTypedArray = theme.obtainStyledAttributes(typedValue.data, attributes);
		String value = subTypedArray.getString(0);
		subTypedArray.recycle();

		return value;
	}

}
