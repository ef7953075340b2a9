/*
 * Edit text that draws with a font family and style read from typeface_text attributes, loading
 * the typeface through FontLoader. The constructor reads both values, applies them, then installs
 * a text watcher. setEnabled and that watcher both lay a span in the current text color over the
 * whole text. setInputType keeps the typeface across an input type change.
 */
package com.eldevex.libraries.ui.view;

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

import com.eldevex.libraries.R;
import com.eldevex.libraries.util.font.FontLoader;

/**
 * A themed {@link EditText} view supporting custom fonts. This view allows
 * specifying a custom typeface and style.
 *
 */
public class TypefaceEditText extends EditText {

    /**
     * Set once from the attributes: setFont and applyTypeface don't change it, so getFont and
     * setFontStyle keep using the attribute value.
     */
    private final String font;
    private String fontStyle;

    public TypefaceEditText(Context context) {
        this(context, null);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        // Defaults to the platform edit text style so theme defaults apply as they would for a
        // plain EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are resolved against defStyle as the default style attribute, with no default
        // style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.typeface_text, defStyle, 0);

        this.font = typedArray.getString(R.styleable.typeface_text_font);
        this.fontStyle = typedArray
                .getString(R.styleable.typeface_text_fontStyle);
        typedArray.recycle();

        // A null font or style is passed on as is; FontLoader turns a null style into normal and a
        // missing font into a default typeface.
        applyTypeface(font, fontStyle);

        installSpanWatcher();
    }

    public void setFont(int resId) {
        // Applies the font named by the string resource in normal style without updating the
        // stored font or fontStyle fields.
        applyTypefaceResource(resId, null);
    }

    public void applyTypeface(String font, String fontStyle) {
        // The subpixel flag is added to the existing flags, so other paint flags are kept.
        int flags = (getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        setPaintFlags(flags);

        Typeface typeface = FontLoader.loadTypeface(this.getContext(), font,
                fontStyle);

        this.setTypeface(typeface);
    }

    public void applyTypefaceResource(int fontResId, String fontStyle) {
        String fontName = getContext().getString(fontResId);

        applyTypeface(fontName, fontStyle);
    }

    public String getFont() {
        return font;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
        // Reapplies with the stored attribute font, so a font set through setFont or applyTypeface
        // is replaced.
        applyTypeface(font, this.fontStyle);
    }

    public String getFontStyle() {
        return fontStyle;
    }

    /**
     * EditText also modifies the typeface when setInputType is called.
     */
    @Override
    public void setInputType(int type) {
        // The typeface is saved before the super call and restored after it, so the custom font
        // survives the input type change.
        Typeface save = super.getTypeface();
        super.setInputType(type);
        super.setTypeface(save);
    }

    /**
     * Re-applies the current text color as a span over the whole text.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Super runs first so that getCurrentTextColor already returns the color for the new
        // enabled state, for example a color list's disabled color, before the span applies it.
        super.setEnabled(enabled);

        // enforce current text state onto the spannable
        getText().setSpan(
                new ForegroundColorSpan(getCurrentTextColor()),
                0,
                getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Keeps the current text color applied as a span while the text changes.
     */
    private void installSpanWatcher() {
        // The span is exclusive at both ends and does not grow over newly typed text, which is why
        // it is laid again over the full range after each change.
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // enforce current text state onto the spannable
                getText().setSpan(
                        new ForegroundColorSpan(getCurrentTextColor()),
                        0,
                        s.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
