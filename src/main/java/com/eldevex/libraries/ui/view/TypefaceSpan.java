/*
 * Span that styles its characters with a font, style, size and color read from a style resource
 * through typeface_text attributes. The constructor fills in a missing font or style from the
 * theme's textStyle via ThemeUtils. Measure and draw passes both run the same applyStyle, so text
 * is laid out with the typeface and size it is drawn with.
 */
package com.eldevex.libraries.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.eldevex.libraries.R;
import com.eldevex.libraries.util.ThemeUtils;
import com.eldevex.libraries.util.font.FontLoader;

/**
 * Allows for applying a typeface directly to a span of characters. 
 *
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private String font;
    private String fontStyle;
    private final int textSize;
    private final ColorStateList textColor;
    private final Context context;

    public TypefaceSpan(Context context, int style) {
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(style,
                R.styleable.typeface_text);

        this.font = typedArray.getString(R.styleable.typeface_text_font);
        this.fontStyle = typedArray
                .getString(R.styleable.typeface_text_fontStyle);

        // -1 marks an unset size; applyStyle only sets the size when it is positive.
        this.textSize = typedArray.getDimensionPixelSize(
                R.styleable.typeface_text_android_textSize, -1);

        this.textColor = typedArray
                .getColorStateList(R.styleable.typeface_text_android_textColor);

        typedArray.recycle();

        // Only a single missing value is filled in; if both are null nothing is looked up and
        // applyStyle leaves the typeface unchanged.
        if (font == null && fontStyle != null) {
            font = ThemeUtils.getThemeString(context,
                    R.attr.textStyle, R.attr.font);
        }
        else if (font != null && fontStyle == null) {
            fontStyle = ThemeUtils.getThemeString(context,
                    R.attr.textStyle, R.attr.fontStyle);
        }
    }

    @Override
    public void updateDrawState(TextPaint p) {
        applyStyle(p);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        applyStyle(p);
    }

    private void applyStyle(TextPaint p) {
        int flags = (p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        p.setFlags(flags);

        // Both values are needed; if the theme lookup also yields null, the paint keeps its
        // current typeface.
        if (this.font != null && this.fontStyle != null) {
            p.setTypeface(FontLoader.loadTypeface(this.context, this.font,
                    this.fontStyle));
        }

        if (this.textSize > 0) {
            p.setTextSize(this.textSize);
        }

        if (this.textColor != null) {
            // The color is chosen for the paint's drawable state, with 0 as the fallback when the
            // list has no color for that state.
            p.setColor(this.textColor.getColorForState(p.drawableState, 0));
        }
    }

}
