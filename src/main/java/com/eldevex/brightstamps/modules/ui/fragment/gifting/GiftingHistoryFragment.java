/*
 * Lists the user's gifting codes that are still in CREATED status and lets the user share or
 * cancel each one. Every onStart reloads the history. Results are filtered, a new adapter is
 * built, and a history header in the host activity is shown only when codes remain. Load errors go
 * to an AuthErrorComponent in gifting_history_root, and dismissing it shows progress again and
 * reloads. While a cancellation request runs, an AlertErrorComponent temporarily replaces that
 * component, and the auth component is restored once the request succeeds or fails.
 */
package com.eldevex.brightstamps.modules.ui.fragment.gifting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.adapter.gifting.GiftingHistoryAdapter;
import com.eldevex.brightstamps.modules.ui.component.error.AlertErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.AuthErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.CircularProgressView;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.StampsSdkNotAuthenticatedRuntimeException;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCodeStatus;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import java.util.ArrayList;
import java.util.List;

public class GiftingHistoryFragment extends ErrorHandlingFragment<ErrorComponent>
        implements GiftingHistoryAdapter.GiftingHistoryListener {

    /**
     * Hidden after a successful load; the code shows it again only when the user retries from the
     * error fragment.
     */
    private CircularProgressView progressView;

    private RecyclerView historyList;
    private GiftingHistoryAdapter adapter;
    /**
     * Kept as a field so the cancel flow can put it back after temporarily installing an
     * AlertErrorComponent.
     */
    private AuthErrorComponent errorComponent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifting_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = (CircularProgressView) view.findViewById(R.id.gifting_progress);
        historyList = (RecyclerView) view.findViewById(R.id.gifting_history_recycler_view);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Errors appear as a fragment inside gifting_history_root; dismissing it removes the
        // fragment, shows progress and reloads.
        errorComponent = new AuthErrorComponent(getActivity(), getFragmentManager(), R.id.gifting_history_root);
        FragmentErrorComponent.ErrorFragmentListener errorFragmentListener = new FragmentErrorComponent.ErrorFragmentListener() {
            @Override
            public void onDismiss() {
                errorComponent.dismissErrorFragment();
                progressView.setVisibility(View.VISIBLE);
                loadGiftingHistory();
            }
        };
        errorComponent.setListener(errorFragmentListener);
        setErrorComponent(errorComponent);
    }

    /**
     * Each successful response builds a new adapter, so row positions always refer to the latest
     * list.
     */
    private void loadGiftingHistory() {
        StampsSdk.getInstance().listGiftingHistory(new ResponseCallback<List<GiftingCode>>(this) {

            @Override
            public void handleResult(List<GiftingCode> codes) {
                List<GiftingCode> filteredCodes = filterCreatedCodes(codes);

                progressView.setVisibility(View.GONE);
                // The header sits in the activity's layout rather than this fragment's, so it is
                // looked up through getActivity().
                if (filteredCodes.isEmpty()) {
                    getActivity().findViewById(R.id.gifting_home_history_header).setVisibility(View.INVISIBLE);
                } else {
                    getActivity().findViewById(R.id.gifting_home_history_header).setVisibility(View.VISIBLE);
                }
                adapter = new GiftingHistoryAdapter(getActivity(), filteredCodes);
                adapter.setListener(GiftingHistoryFragment.this);
                historyList.setAdapter(adapter);
            }

            @Override public void handleError(StampsNetworkException exception, List<GiftingCode> message) {
                super.handleError(exception, message);
                // The activity may already be gone when the response arrives, so the header is
                // hidden only while it is still attached.
                if(getActivity() != null) {
                    getActivity().findViewById(R.id.gifting_home_history_header).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A reload runs every time the fragment becomes visible. If the SDK throws its
     * not-authenticated exception when the request starts, the host activity is closed instead of
     * showing the history.
     */
    @Override public void onStart() {
        super.onStart();
        try {
            loadGiftingHistory();
        } catch(StampsSdkNotAuthenticatedRuntimeException exception) {
            getActivity().finish();
        }
    }

    /**
     * Keeps only CREATED codes, in their original order. Example: A (CREATED), B (another status),
     * C (CREATED) gives A, C; an empty input gives an empty list.
     */
    private List<GiftingCode> filterCreatedCodes(List<GiftingCode> codes) {
        List<GiftingCode> filteredCodes = new ArrayList<>();
        for(GiftingCode code : codes) {
            if(code.getGiftingCodeStatus() == GiftingCodeStatus.CREATED) {
                filteredCodes.add(code);
            }
        }
        return filteredCodes;
    }

    /**
     * The share text is the app name, a newline, and a link made by appending "share?giftCode="
     * plus the code to the configured base link. Example: code XYZ gives the base followed by
     * share?giftCode=XYZ. A chooser lets the user pick the app to send it with.
     */
    @Override public void shareGift(GiftingCode giftingCode) {
        getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_gifting),
                getResources().getString(R.string.analytics_events_action_gifting_share_gift), "", 0L));
        String appName = getString(R.string.core_app_name);
        String giftCode = giftingCode.getCode();
        String linkShare = getString(R.string.link_share_gifting) + "share?giftCode=" + giftCode;

        Intent sendIntent = new Intent();
        sendIntent.setType("text/*");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, appName + "\n" + linkShare);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.gifting_button_share)));
    }

    /**
     * The cancel event is tracked as soon as the dialog opens, and a separate confirmation event
     * is tracked only when Yes is pressed. The cancellation itself goes through redeemGift with
     * the code's value.
     */
    @Override public void cancelGift(final int position, final GiftingCode code) {
        getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_gifting),
                getResources().getString(R.string.analytics_events_action_gifting_cancel_gift), "",
                0L));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(getString(R.string.gifting_label_confirmCancelGift));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(getString(R.string.core_button_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_gifting),
                                getResources().getString(R.string.analytics_events_action_gifting_cancel_gift_confirmation),
                                "", 0L));
                        // Swapped in so that errors from this request appear as an alert rather
                        // than the fragment error, whose dismissal would reload the whole history.
                        AlertErrorComponent alertComponent = new AlertErrorComponent(getActivity());
                        setErrorComponent(alertComponent);
                        StampsSdk.getInstance().redeemGift(code.getCode(), new ResponseCallback<GiftingCode>(GiftingHistoryFragment.this) {

                            @Override public void handleResult(GiftingCode giftingCode) {
                                // Removes the row at the position captured when the dialog was
                                // opened.
                                adapter.removeItem(position);
                                // Puts the history's AuthErrorComponent back for later loads; the
                                // error path below does the same.
                                setErrorComponent(errorComponent);
                            }

                            @Override public void handleError(StampsNetworkException exception, GiftingCode message) {
                                super.handleError(exception, message);
                                setErrorComponent(errorComponent);
                            }
                        });

                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.core_button_no),
                new DialogInterface.OnClickListener() {
                    // No only closes the dialog; nothing is tracked and no request is sent.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
