/*
 * Holds the user on an update screen whose link opens the forcedUpdate_link_android address in a
 * viewing activity. On every resume it requests the PROGRAM_INFO content page from StampsSdk. A
 * successful answer clears the FORCED_UPDATE_MODE preference and restarts into the main module's
 * activity. A failure keeps the user here until the next resume tries again.
 */
package com.eldevex.brightstamps.modules.ui.fragment.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public class ForcedUpdateFragment extends AnalyticsFragment {

    public static ForcedUpdateFragment newInstance() {
        return new ForcedUpdateFragment();
    }

    public ForcedUpdateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_forced_update, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.forcedUpdate_label_link);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent((new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_forced_update),
                        getResources().getString(R.string.analytics_events_action_open_forced_update_tap_update_link), "", 0)));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getActivity().getString(R.string.forcedUpdate_link_android)));
                startActivity(intent);
            }
        });

        // The page view is tracked each time the view is created, independent of any tap.
        getAnalytics().trackPage(getActivity(), String.format(getResources().getString(R.string.analytics_page_forced_update)));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the check runs in onResume, coming back from the update link retries it without
        // any further action from the user.
        checkContentPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void checkContentPage() {

        StampsSdk.getInstance().getContentPage(ContentPage.PROGRAM_INFO, new ResponseListener() {

            @Override
            public void onSuccess(Object content) {
                // The listener is untyped, so the result is cast to Content before handling.
                handleSuccess((Content) content);
            }

            @Override
            public void onFailure(StampsNetworkException exception, Object content) {
                handleFailure(exception, (Content) content);
            }

            public void handleSuccess(Content content) {
                // the screen may have been left before the answer came
                if (getActivity() != null) {
                    launchMainModule();
                }
            }

            // Failure is ignored: the screen stays up and no message is shown.
            public void handleFailure(StampsNetworkException exception, Content content) {

            }

        });
    }

    /**
     * Calls getActivity() throughout, so it must run only while the fragment is attached, which
     * handleSuccess checks. NEW_TASK together with CLEAR_TASK starts the main activity in a fresh
     * task and drops the current one. finish followed by overridePendingTransition(0, 0) removes
     * the exit animation.
     */
    private void launchMainModule() {
        PrefsStore.putBoolean(getActivity(), PrefsStore.PrefsFile.USER, "FORCED_UPDATE_MODE", false);
        // The module is fetched under the name MODULE_NAME and cast to OnePagerModule, and its
        // activity class is the launch target.
        OnePagerModule module = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
        Class<?> clazz = module.getActivityClass();
        Intent intent = new Intent(getActivity(), clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

}
