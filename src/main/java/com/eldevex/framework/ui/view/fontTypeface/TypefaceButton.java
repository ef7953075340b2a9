/*
 * Button-styled typeface text view that, after each layout, tints its compound drawables with the
 * current text color so the icons follow the text color.
 */
package com.eldevex.framework.ui.view.fontTypeface;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TypefaceButton extends TypefaceTextView {
	
	public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TypefaceButton(Context context, AttributeSet attrs) {
		// Defaults to the platform button style so it is drawn like a standard Button.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public TypefaceButton(Context context) {
		this(context, null);
	}	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable[] drawables = getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				// MULTIPLY scales each drawable pixel by the text color; because this runs in
				// onLayout, a text color change made after the last layout only reaches the icons
				// at the next layout.
				drawable.setColorFilter(getCurrentTextColor(), PorterDuff.Mode.MULTIPLY);
			}
		}
	}	
}
