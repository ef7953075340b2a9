/*
 * Writes a period's start and end dates into the view's date header text. Each date is formatted
 * as a month part and a day part through the same single-date template, and the two results are
 * then joined by the range template.
 */
package com.eldevex.brightstamps.modules.ui.fragment.h;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;

import java.text.DateFormat;

public class DateHeaderBinder {

    public DateHeaderBinder() {
    }

    public void bindDateHeader(View view, CollectionForPeriod collectionForPeriod, Context context) {
        // Month and day are formatted separately so the string resources, not the code, decide
        // their order and separators; month is always passed to the template first.
        DateFormat dayFormat = DateFormatter.createDateFormat("d");
        DateFormat monthFormat = DateFormatter.createDateFormat("M");
        String startString;
        {
            String month = monthFormat.format(collectionForPeriod.getStartDate());
            String day = dayFormat.format(collectionForPeriod.getStartDate());
            startString = String.format(context.getString(R.string.leaderboard_date_header_single), month, day);
        }
        String endString;
        {
            String month = monthFormat.format(collectionForPeriod.getEndDate());
            String day = dayFormat.format(collectionForPeriod.getEndDate());
            endString = String.format(context.getString(R.string.leaderboard_date_header_single), month, day);
        }
        // The start string fills the first placeholder of the range template and the end string
        // the second.
        String header = String.format(context.getString(R.string.leaderboard_date_header), startString, endString);
        ((TextView) view.findViewById(R.id.leaderboard_date_header)).setText(header);
    }
}
