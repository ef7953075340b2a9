/*
 * Swaps each URLSpan in a TextView's spannable text for a TrackingURLSpan that reports an
 * analytics event labelled with the link's URL before the link opens as usual.
 */
package com.eldevex.brightstamps.modules.util;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;

public class SpanLinkTracker {

    public static void trackLinks(TextView view, AnalyticsTracker tracker, AnalyticsEvent event) {
        // Text that is not Spannable is left as it is, so no links in it get tracked.
        if (view.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) view.getText();
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                // The old span is removed and the new one set over the same start and end, so the
                // same characters stay clickable.
                spannable.removeSpan(span);
                spannable.setSpan(new TrackingURLSpan(span.getURL(), tracker, event), start, end, 0);
            }
        }
    }

    public static class TrackingURLSpan extends URLSpan {
        private String url;
        private AnalyticsEvent event;
        private AnalyticsTracker tracker;

        public TrackingURLSpan(String url, AnalyticsTracker tracker, AnalyticsEvent event) {
            super(url);
            this.url = url;
            this.tracker = tracker;
            // Cloning lets each link carry its own URL label without altering the caller's event.
            this.event = event.clone();
            this.event.setLabel(url);
        }

        @Override
        public void onClick(View v) {
            // With a null tracker nothing is reported, but the link still opens.
            if (tracker != null) tracker.trackEvent(event);
            super.onClick(v);
        }
    }

}
