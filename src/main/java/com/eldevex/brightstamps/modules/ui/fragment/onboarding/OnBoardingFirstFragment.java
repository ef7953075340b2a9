/*
 * First page of the onboarding ViewPager, with a single join button. If the fragment's arguments
 * carry a non-empty "transitioning_user_id", a tap asks StampsSdk for that user's card number and
 * opens OnBoardingJoinActivity with it. Otherwise, or when the lookup fails, the tap scrolls the
 * activity's pager to the registration page.
 */
package com.eldevex.brightstamps.modules.ui.fragment.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.adapter.onboarding.OnboardingPagerAdapter.OnboardingPage;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Intro page of the onboarding pager. Its join action leads to the join page; a transitioning
 * member is taken to the join screen with the card to connect again, looked up from the loyalty
 * identity the transition kept.
 */
public class OnBoardingFirstFragment extends AnalyticsFragment {

    /**
     * args may be null; startJoin then treats the member as not transitioning.
     */
    public static OnBoardingFirstFragment newInstance(Bundle args) {
        OnBoardingFirstFragment fragment = new OnBoardingFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_first, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.onboarding_first_button_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startJoin();
            }
        });
    }

    private void startJoin() {
        String transitioningUserId = getArguments() != null
                ? getArguments().getString("transitioning_user_id") : null;

        // TextUtils.isEmpty covers both null and "", so an empty id takes the plain registration
        // path.
        if (!TextUtils.isEmpty(transitioningUserId)) {
            // the transition keeps the member's loyalty identity: the join screen is given its card number
            StampsSdk.getInstance().getCardNumber(transitioningUserId, new ResponseCallback<String>(this) {
                @Override
                public void handleResult(String cardNumber) {
                    Intent intent = new Intent(getActivity(), OnBoardingJoinActivity.class);
                    // The card number goes under "arg_user_transitioning_card", the key the join
                    // activity has to read.
                    intent.putExtra("arg_user_transitioning_card", cardNumber);
                    startActivity(intent);
                }

                @Override
                public void handleError(StampsNetworkException exception, String data) {
                    showRegistrationPage();
                }
            });
            // Returning here keeps the registration page from also being shown while the lookup is
            // pending.
            return;
        }

        showRegistrationPage();
    }

    private void showRegistrationPage() {
        // The pager is part of the activity's layout, not this fragment's view, so it is looked up
        // through getActivity. A missing pager turns the call into a no-op.
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.onboarding_view_pager);
        if (pager != null) {
            // The enum ordinal is used as the page index, so OnboardingPage's order must match the
            // pager's page order; true makes the scroll smooth.
            pager.setCurrentItem(OnboardingPage.REGISTRATION_PAGE.ordinal(), true);
        }
    }
}
