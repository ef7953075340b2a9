/*
 * Supplies the single balance slot of the one-pager list: always one item, of the BALANCE pager
 * view type. When the stamps SDK reports a logged-in user, it shows a placeholder view with
 * nothing to bind. Otherwise it shows a logged-out view whose join button records a
 * start-registration analytics event, then opens OnBoardingJoinActivity if the onboarding module
 * is registered.
 */
package com.eldevex.brightstamps.modules.ui.onepager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.OnboardingModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceButton;

public class OnePagerStampsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Balance balance;

    public OnePagerStampsAdapter(Balance balance) {
        this.balance = balance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Login state is read when the holder is created, not on bind, so a reused holder keeps
        // its layout until RecyclerView creates a new one.
        view = LayoutInflater.from(parent.getContext()).inflate(isUserLoggedIn() ? R.layout.onepager_stamps_dummy_view : R.layout.onepager_stamps_loggedout_view, parent, false);

        // The holder type must match the layout chosen just above, because LoggedOutViewHolder
        // looks up the join button in the view it receives.
        return isUserLoggedIn() ? new DummyViewHolder(view) : new LoggedOutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No binding is needed for this view
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Both layouts share this one view type, whichever login state is shown.
        return PagerItemType.BALANCE.getViewType();
    }

    private boolean isUserLoggedIn() {
        return StampsSdk.getInstance().isLoggedIn();
    }

    /**
     * View Holders
     */

    public class LoggedOutViewHolder extends RecyclerView.ViewHolder {

        /**
         * Taken from the inflated view, so the analytics strings and the activity start both use
         * the context that hosts the row.
         */
        private final Context context;
        private TypefaceButton joinButton;

        public LoggedOutViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            joinButton = (TypefaceButton)itemView.findViewById(R.id.stamps_button_join);

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startRegistration();
                }
            });
        }

        private void startRegistration() {
            AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
            // Analytics is recorded first and independently: without an analytics module the join
            // screen still opens, and without an onboarding module the button only records the
            // event.
            if (analyticsModule != null) {
                analyticsModule.getTracker().trackEvent(new AnalyticsEvent(context.getResources().getString(R.string.analytics_events_category_main),
                        context.getResources().getString(R.string.analytics_events_action_start_registration_main), "", 0));
            }
            OnboardingModule onboardingModule = (OnboardingModule) BrightStampsApplication.getModuleRegistry()
                    .getModule("ONBOARDING_MODULE");
            if (onboardingModule != null) {
                Intent intent = new Intent(context,OnBoardingJoinActivity.class);
                context.startActivity(intent);
            }

        }

    }

    public class DummyViewHolder extends RecyclerView.ViewHolder {

        public DummyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
