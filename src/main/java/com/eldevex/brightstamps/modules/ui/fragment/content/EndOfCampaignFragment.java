/*
 * Shows the end-of-campaign content page as markdown. For logged-in users it also adds a
 * FullCampaignFragment with their lifetime leaderboard data. The requests run in sequence: a
 * successful content load triggers the leaderboard request when logged in, and the progress view
 * stays up until the last request in that chain answers. The error component is created in
 * onViewCreated, installed in onActivityCreated, and cleared before the leaderboard request.
 */
package com.eldevex.brightstamps.modules.ui.fragment.content;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FallbackErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.CircularProgressView;
import com.eldevex.brightstamps.modules.ui.fragment.h.FullCampaignFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.data.model.domain.LeaderboardData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import in.uncod.android.bypass.Bypass;

public class EndOfCampaignFragment extends ErrorHandlingFragment<FallbackErrorComponent> {

    public static EndOfCampaignFragment newInstance() {
        return new EndOfCampaignFragment();
    }

    private TextView campaignText;
    private CircularProgressView progressView;

    private FallbackErrorComponent errorHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_end_of_campaign, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        campaignText = (TextView) view.findViewById(R.id.endOfCampaign_textView);
        progressView = (CircularProgressView) view.findViewById(R.id.end_of_campaign_progress);
        // The text stays hidden, but keeps its layout space, until content arrives.
        setTextVisible(false);

        // Created here and installed later in onActivityCreated; R.id.endOfCampaign_view is the
        // container for the error fragment.
        this.errorHandler = new FallbackErrorComponent(getActivity(), getFragmentManager(), R.id.endOfCampaign_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setErrorComponent(errorHandler);
        loadContent();
    }

    private void loadContent() {
        progressView.setVisibility(View.VISIBLE);

        StampsSdk.getInstance().getContentPage(ContentPage.END_OF_CAMPAIGN,
                new ResponseCallback<Content>(this) {
            @Override
            public void handleResult(Content content) {
                showContent(content);
                // When logged in, the progress view stays visible because loadLeaderboard hides it
                // once its own request answers.
                if (StampsSdk.getInstance().isLoggedIn()) {
                    loadLeaderboard();
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleError(StampsNetworkException error, Content result) {
                super.handleError(error, result);
                // an error may still come with usable content
                if (result != null) {
                    showContent(result);
                }
                // After an error no leaderboard request is made, so the progress view is hidden
                // here.
                progressView.setVisibility(View.GONE);
            }
        });
    }

    private void loadLeaderboard() {
        setErrorComponent(null); // disable the general error component

        // Requests the collected-stamps data; only its lifetime part is passed on to
        // FullCampaignFragment.
        StampsSdk.getInstance().getCollectedStamps(
            new ResponseCallback<LeaderboardData>(this) {
                @Override
                public void handleResult(LeaderboardData result) {
                    progressView.setVisibility(View.GONE);

                    // The child fragment goes into
                    // R.id.leaderboard_fullcampaign_fragment_container; commit applies the
                    // transaction asynchronously.
                    getFragmentManager().beginTransaction().add(
                            R.id.leaderboard_fullcampaign_fragment_container,
                            FullCampaignFragment.newInstance(result.getLifeTime())).commit();
                }

                @Override
                public void handleError(StampsNetworkException error, LeaderboardData result) {
                    super.handleError(error, result);
                    progressView.setVisibility(View.GONE);
                }
            }
        );
    }

    /**
     * Shows the text and fills in the placeholder; for example, an identity of 42 turns
     * "{#loyalty_id}" into "id=42". Null content becomes an empty string before the replacement.
     */
    private void showContent(Content content) {
        setTextVisible(true);
        // fill in the loyalty id placeholder, left empty when not logged in
        String markdown = (content.getContent() == null ? "" : content.getContent()).replace("{#loyalty_id}",
                StampsSdk.getInstance().isLoggedIn() ? "id=" + StampsSdk.getInstance().getIdentity() : "");
        Bypass bypass = new Bypass(getActivity());
        CharSequence spannable = bypass.markdownToSpannable(markdown);
        campaignText.setText(spannable);
        campaignText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTextVisible(boolean visible) {
        // INVISIBLE keeps the text's space in the layout while it is hidden.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        campaignText.setVisibility(visibility);
    }

}
