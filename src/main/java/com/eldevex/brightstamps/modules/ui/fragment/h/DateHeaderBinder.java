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

    public void bindDateHeader(View paramView, CollectionForPeriod paramCollectionForPeriod, Context paramContext) {
        DateFormat dayFormat = DateFormatter.createDateFormat("d");
        DateFormat monthFormat = DateFormatter.createDateFormat("M");
        String startString;
        {
            String str1 = monthFormat.format(paramCollectionForPeriod.getStartDate());
            String str2 = dayFormat.format(paramCollectionForPeriod.getStartDate());
            startString = String.format(paramContext.getString(R.string.leaderboard_date_header_single), str1, str2);
        }
        String endString;
        {
            String str1 = monthFormat.format(paramCollectionForPeriod.getEndDate());
            String str2 = dayFormat.format(paramCollectionForPeriod.getEndDate());
            endString = String.format(paramContext.getString(R.string.leaderboard_date_header_single), str1, str2);
        }
        String str3Str = String.format(paramContext.getString(R.string.leaderboard_date_header), startString, endString);
        ((TextView) paramView.findViewById(R.id.leaderboard_date_header)).setText(str3Str);
    }
}
