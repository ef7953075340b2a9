package in.uncod.android.bypass;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Stand-in for the Bypass markdown renderer, whose native library does not load here: the markdown is rendered
 * to HTML by commonmark-java and turned into styled text by {@link Html#fromHtml(String)}, so links come out as
 * URLSpans. Trailing blank lines left by the last paragraph are dropped.
 */
public class Bypass {

    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    /**
     * Unlike the real Bypass, which sizes its spans from the context, this stub ignores the
     * context.
     */
    public Bypass(final Context context) {
    }

    @SuppressWarnings("deprecation")
    public CharSequence markdownToSpannable(final String markdown) {
        final String html = renderer.render(parser.parse(markdown == null ? "" : markdown));
        final SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.delete(end, text.length());
    }
}
