/*
 * Shows a newly created gifting code on a card and offers to share it or close. The code arrives
 * as a parcelable argument set by newInstance. The share button sends a text intent through a
 * chooser, started for a result with request code 12345. The host activity finishes when that
 * result is RESULT_OK or when the close label is tapped.
 */
package com.eldevex.brightstamps.modules.ui.fragment.gifting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.GiftingCardView;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.framework.log.Logger;

public class GiftingDetailFragment extends ErrorHandlingFragment<FragmentErrorComponent> {

    private static final String TAG = GiftingDetailFragment.class.getCanonicalName();

    public static GiftingDetailFragment newInstance(GiftingCode giftingCode) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_GIFTING_CODE", giftingCode);

        GiftingDetailFragment fragment = new GiftingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gifting_create_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read from the arguments, so the fragment has to be created through newInstance; the card
        // is refreshed after the code is set.
        final GiftingCode giftingCode = getArguments().getParcelable("ARG_GIFTING_CODE");

        GiftingCardView giftCard = (GiftingCardView) view.findViewById(R.id.gift_card_view);
        giftCard.setGiftingCode(giftingCode);
        giftCard.refresh();

        View shareButton = view.findViewById(R.id.gifting_create_detail_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent((new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_gifting),
                        getResources().getString(R.string.analytics_events_action_gifting_share_gift), "", 0)));
                String subject = getString(R.string.core_app_name);
                String giftCode = giftingCode.getCode();
                // The link is the link_share_gifting resource followed by share?giftCode= and the
                // code, so a code ABC gives <resource>share?giftCode=ABC. The shared text is the
                // app name, a newline, then the link.
                String link = getString(R.string.link_share_gifting) + "share?giftCode=" + giftCode;
                Intent intent = new Intent();
                intent.setType("text/*");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + link);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.gifting_button_share)), 12345);
            }
        });

        View closeButton = view.findViewById(R.id.gifting_create_detail_skip_label);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK only logs, leaving the screen open so the user can
        // share again or close; other request codes are ignored.
        switch (requestCode) {
            case 12345:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.debug(TAG, "Sharing OK");
                    getActivity().finish();
                } else {
                    Logger.debug(TAG, "Sharing no OK");
                }
        }
    }

}
