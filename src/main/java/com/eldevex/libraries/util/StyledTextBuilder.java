/*
 * Collects text into one SpannableStringBuilder, with appendSpanned wrapping its piece in a
 * TypefaceSpan built from a style resource. build returns the builder itself, so later appends
 * still change the returned text.
 */
package com.eldevex.libraries.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.eldevex.libraries.ui.view.TypefaceSpan;

/**
 * Utility class for building styled text using a {@link SpannableStringBuilder}.
 * 
 */
public class StyledTextBuilder {
	private final Context context;
	private final SpannableStringBuilder builder;
	
	public StyledTextBuilder(Context context) {
		this.context = context;
		this.builder = new SpannableStringBuilder();
	}
	
	public void append(String string) {
		builder.append(string);
	}
	
	public void appendSpanned(String string, int typeface) {
		// The range is taken before appending: with "Total: " (7 characters) already held,
		// appending "12" gives start 7 and end 9.
		int start = builder.length();
		int end = start + string.length();
		
		builder.append(string);
		
		/* Turn on the typeface stylings. */
		builder.setSpan(new TypefaceSpan(context, typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public Spannable build() {
		return builder;
	}
	
}
