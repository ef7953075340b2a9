/*
 * Text view that loads its typeface by font name and style through TypefaceLoader. It adds
 * optional upper-casing, a manual ellipsis after a chosen line, and a hand-drawn strike line in
 * its own color. The constructor reads these options from attributes, then sets the text again so
 * the caps rule reaches text set by the base constructor. Text colors are kept in textColors, so
 * turning the strike off restores the normal colors after a strike text color replaced them.
 */
package com.eldevex.framework.ui.view.fontTypeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.eldevex.framework.R;

public class TypefaceTextView extends TextView {

    private final String font;
    private String fontStyle;
    /**
     * Line count after which onDraw cuts the text and adds "..."; zero or less turns this off.
     */
    private int ellipsizedLine;
    private boolean allCaps, strike;
    private int strikeColor, strikeTextColor;
    private Paint strikePaint;
    private int maxLines; // no initializer: TextView's constructor may already have called setMaxLines
    private ColorStateList textColors;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.textStyle);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (maxLines == 0) { // the layout set no max line count
            maxLines = Integer.MAX_VALUE;
        }
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.typeface_text, defStyle, 0);
        allCaps = attributes.getBoolean(R.styleable.typeface_text_allCaps, false);
        font = attributes.getString(R.styleable.typeface_text_font);
        fontStyle = attributes.getString(R.styleable.typeface_text_fontStyle);
        // The strike line defaults to the paint's color; strikeTextColor falls back to -1, which
        // setStrike reads as unset.
        strikeColor = attributes.getColor(R.styleable.typeface_text_strikeColor, getPaint().getColor());
        strikeTextColor = attributes.getColor(R.styleable.typeface_text_strikeTextColor, -1);
        // Captured before setStrike so that setStrike(false) restores the colors from the layout
        // attributes.
        textColors = getTextColors();
        setStrikeColor(strikeColor);
        setStrike(attributes.getBoolean(R.styleable.typeface_text_strike, false));
        attributes.recycle();
        applyTypeface(font, fontStyle);
        // The base constructor set the text before allCaps was read, so the text is set again to
        // apply upper-casing.
        setText(getText());
    }

    public void setFont(int fontRes) {
        applyTypefaceRes(fontRes, null);
    }

    /**
     * Takes a font asset name rather than a resource id, and clears the style.
     */
    public void setFont(String fontRes) {
        applyTypeface(fontRes, null);
    }

    public void applyTypeface(String font, String fontStyle) {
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

    /**
     * Takes effect on the next draw; the view is not invalidated here.
     */
    public final void setEllipsizedLine(int ellipsizedLine) {
        this.ellipsizedLine = ellipsizedLine;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Example: with ellipsizedLine 2 and 4 laid-out lines, it takes the end offset of line
        // index 1, drops the three characters before it and appends "...", so the text ends where
        // the second line ended. Setting the text here leads to a new layout and draw.
        if (ellipsizedLine > 0 && getLineCount() > ellipsizedLine) {
            final int end = getLayout().getLineEnd(ellipsizedLine - 1);
            // With an end offset of 3 or less there is nothing to keep before the dots, so the
            // text is left unchanged.
            if (end > 3) {
                setText(getText().subSequence(0, end - 3) + "...");
            }
        }
        super.onDraw(canvas);
        if (strike) {
            drawStrike(canvas);
        }
    }

    private void drawStrike(Canvas canvas) {
        final String fullText = getText().toString();
        if (fullText.length() > 0) {
            // A space is put before each newline so that splitting on spaces yields words that
            // carry the line breaks: "a\nb c" becomes ["a", "\nb", "c"].
            final String[] words = fullText.replace("\n", " " + "\n").split(" ");
            float charStartX = getPaddingLeft(), charEndX = 0;
            // One word spanning several lines: each full line before the last is struck from
            // padding to padding, up to maxLines lines.
            if (words.length == 1 && getLineCount() > 1) { // single word multi-line
                for (int line = 0; line < getLineCount() - 1 && line < maxLines; line++) {
                    final int y = getLineStrikeY(line);
                    canvas.drawLine(getPaddingLeft(), y, getMeasuredWidth() - getPaddingRight(), y, getStrikePaint());
                }
                final int y = getLineStrikeY(getLineCount() - 1);
                final int lineEnd = getLayout().getLineEnd(getLineCount() - 1);
                final int lineStart = getLayout().getLineStart(getLineCount() - 1);
                final String lastLine = "" + getText().subSequence(lineStart, lineEnd);
                charEndX = 0; charStartX = getPaddingLeft();
                // The last line's strike is built by summing the measured width of each character,
                // so it stops near where the text stops.
                for (int i = 0; i < lastLine.length(); ++i) {
                    final char c = lastLine.charAt(i);
                    charEndX += getPaint().measureText(String.valueOf(c));
                    canvas.drawLine(charStartX, y, charEndX, y, getStrikePaint());
                    charStartX = charEndX;
                }
            } else { // multi-word
                // Line breaks are rebuilt by measuring: words are appended to line until its
                // bounds reach the text width or it holds a newline, then a new line starts; each
                // word's strike segment starts where the previous one ended.
                int lineCount = 0;
                int drawnWords = 0;
                final float maxWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
                int y = getLineStrikeY(0);
                String line = "";
                final Rect bounds = new Rect();
                for (String s : words) {
                    s += " ";
                    line += s;
                    getPaint().getTextBounds(line, 0, line.length(), bounds);
                    if (Math.abs(bounds.width()) >= maxWidth || line.contains("\n")) {
                        // Stops before striking a line past the maxLines limit.
                        if (lineCount == maxLines - 1) {
                            return;
                        }
                        ++lineCount;
                        charStartX = getPaddingLeft(); charEndX = 0; line = "";
                        // When the measured wrapping runs past the layout's real line count, the
                        // current line is struck edge to edge and drawing stops.
                        if (lineCount >= getLineCount()) {
                            canvas.drawLine(getPaddingLeft(), y, getMeasuredWidth() - getPaddingRight(), y, getStrikePaint());
                            return;
                        }
                        // No word drawn yet means the first word alone overflows, so the current
                        // line is struck at full width and that word gets no separate segment.
                        if (drawnWords == 0) { // single word too long to fit in line
                            canvas.drawLine(getPaddingLeft(), y, getMeasuredWidth() - getPaddingRight(), y, getStrikePaint());
                            continue;
                        }
                        charEndX = 0;
                    }
                    y = getLineStrikeY(lineCount);
                    charEndX += getPaint().measureText(s);
                    canvas.drawLine(charStartX, y, charEndX, y, getStrikePaint());
                    ++drawnWords;
                    charStartX = charEndX;
                }
            }
        }
    }

    private int getLineStrikeY(int line) {
        Rect bounds = new Rect();
        getLineBounds(line, bounds);
        // The strike sits half the text size above the line's bottom bound: a bottom of 60 with
        // text size 40 gives y 40.
        return (int) (bounds.bottom - getTextSize() / 2f);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The conversion happens before storing, so getText returns the upper-cased text.
        if (allCaps && text != null) {
            text = text.toString().toUpperCase();
        }
        super.setText(text, type);
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        // The field makes setText upper-case the stored text, while super.setAllCaps sets the
        // platform's own caps display.
        super.setAllCaps(allCaps);
    }

    /**
     * Turning the strike off always restores textColors, which the setTextColor overrides keep
     * current.
     */
    public void setStrike(boolean strike) {
        this.strike = strike;
        // -1 means no strike text color was set
        if (strike && strikeTextColor != -1) {
            // Calls super so textColors keeps the non-strike colors for later restoring.
            super.setTextColor(strikeTextColor);
        } else {
            super.setTextColor(textColors);
        }
        invalidate();
    }

    public int getStrikeColor() {
        return strikeColor;
    }

    public void setStrikeColor(int strikeColor) {
        this.strikeColor = strikeColor;
        invalidate();
    }

    /**
     * The color is not applied here; it takes effect at the next setStrike(true).
     */
    public void setStrikeTextColor(int strikeTextColor) {
        this.strikeTextColor = strikeTextColor;
    }

    public int getStrikeTextColor() {
        return strikeTextColor;
    }

    /**
     * Created once with a 1dp stroke; the color is set on every call so a later setStrikeColor is
     * used.
     */
    private Paint getStrikePaint() {
        if (strikePaint == null) {
            strikePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            strikePaint.setStrokeWidth(strokeWidth);
        }
        strikePaint.setColor(strikeColor);
        return strikePaint;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // A value of 1 also switches to single-line mode before the base limit is set.
        if (maxLines == 1) {
            setSingleLine();
        }
        super.setMaxLines(maxLines);
    }

    public void setIconColor(int color) {
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        // An int color becomes a one-entry list whose empty state set matches any state, stored so
        // setStrike(false) can restore it.
        textColors = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
        super.setTextColor(textColors);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        this.textColors = colors;
        super.setTextColor(colors);
    }
}
