/*
 * Text span that styles its range from a text appearance resource. It reads font, font style,
 * colors, link color, size and style once, in the constructor. It applies them to the paint for
 * both measuring and drawing, so the measured layout matches what is drawn. Fonts are resolved
 * through TypefaceLoader.
 */
package com.eldevex.framework.ui.view.fontTypeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.eldevex.framework.R;

public class TypefaceSpan extends MetricAffectingSpan {

	private final Context context;
	private final String font;
	private final String fontStyle;
	private final ColorStateList colors;
	private final ColorStateList linkColors;
	private final int textSize;
	private final int textStyle;

	public TypefaceSpan(Context context, int appearance) {
		this.context = context;

		final TypedArray typedAppearance = context.obtainStyledAttributes(
				appearance, R.styleable.typeface_text);
		font = typedAppearance.getString(R.styleable.typeface_text_font);
		fontStyle = typedAppearance.getString(R.styleable.typeface_text_fontStyle);
		colors = typedAppearance.getColorStateList(R.styleable.typeface_text_android_textColor);
		linkColors = typedAppearance.getColorStateList(R.styleable.typeface_text_android_textColorLink);
		// -1 marks an unset size or style; applyStyle only uses these values when they are above
		// zero.
		textSize = typedAppearance.getDimensionPixelSize(R.styleable.typeface_text_android_textSize, -1);
		textStyle = typedAppearance.getInt(R.styleable.typeface_text_android_textStyle, -1);
		typedAppearance.recycle();
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyStyle(paint, context, font, fontStyle, colors, linkColors, textSize, textStyle);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyStyle(paint, context, font, fontStyle, colors, linkColors, textSize, textStyle);
	}

	private static void applyStyle(TextPaint paint, Context context, String font, String fontStyle,
			ColorStateList colors, ColorStateList linkColors, int textSize, int textStyle) {
		// The platform style is used only when neither font nor fontStyle is set and textStyle is
		// positive, for example 1 gives bold. Otherwise TypefaceLoader decides, and it falls back
		// to the default family when the font is empty.
		paint.setTypeface(font == null && fontStyle == null && textStyle > 0 ? Typeface
				.defaultFromStyle(textStyle) : TypefaceLoader.getTypeface(context, font,
				fontStyle));
		if (colors != null) {
			// Color for the paint's current drawable state, or 0 when the list has no match for
			// that state.
			paint.setColor(colors.getColorForState(paint.drawableState, 0));
		}
		if (linkColors != null) {
			paint.linkColor = linkColors.getColorForState(paint.drawableState, 0);
		}
		if (textSize > 0) {
			paint.setTextSize(textSize);
		}
	}
}
