/*
 * Edit text that sets its typeface from font and fontStyle attributes through TypefaceLoader. It
 * keeps the whole text covered by a foreground color span in the current text color. The span is
 * set again on every text change and on each enabled-state change, so the text shows the color for
 * the current state.
 */
package com.eldevex.framework.ui.view.fontTypeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.eldevex.framework.R;

public class TypefaceEditTextView extends EditText {

	/**
	 * Fixed at construction from the font attribute; setFontStyle reuses it, while setFont and
	 * applyTypeface change the typeface without updating it.
	 */
	private final String font;
	private String fontStyle;

	public TypefaceEditTextView(Context context) {
		this(context, null);
	}

	public TypefaceEditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public TypefaceEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.typeface_text, defStyle, 0);
		font = attributes.getString(R.styleable.typeface_text_font);
		fontStyle = attributes.getString(R.styleable.typeface_text_fontStyle);
		attributes.recycle();
		applyTypeface(font, fontStyle);
		addColorSpanWatcher();
	}

	public void setFont(int fontRes) {
		applyTypefaceRes(fontRes, null);
	}

	public void applyTypeface(String font, String fontStyle) {
        final int flags = getPaintFlags();
        // Adds subpixel text positioning while keeping every other paint flag as it was.
        setPaintFlags(flags | Paint.SUBPIXEL_TEXT_FLAG);
		setTypeface(TypefaceLoader.getTypeface(getContext(), font, fontStyle));
	}

	public void applyTypefaceRes(int font, String fontStyle) {
		applyTypeface(getContext().getString(font), fontStyle);
	}

	public String getFont() {
		return font;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
		applyTypeface(font, this.fontStyle);
	}

	public String getFontStyle() {
		return fontStyle;
	}

	@Override
	public void setInputType(int type) {
		// Changing the input type can replace the typeface, for example with monospace for
		// password types, so the current typeface is saved first and restored after.
		Typeface typeface = super.getTypeface();
		super.setInputType(type);
		super.setTypeface(typeface);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The color is read after super.setEnabled so the span gets the color for the new enabled
		// state.
		super.setEnabled(enabled);

		// re-apply the current text color as a span over the whole text
		getText().setSpan(
				new ForegroundColorSpan(getCurrentTextColor()),
				0, getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void addColorSpanWatcher() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs after the edit, so the new span from 0 to the new length covers inserted
				// text; EXCLUSIVE_EXCLUSIVE keeps the span from growing on its own.
				getText().setSpan(
						new ForegroundColorSpan(getCurrentTextColor()),
						0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				// unused
			}

			@Override
			public void afterTextChanged(Editable s) {
				// unused
			}

		});
	}

}
