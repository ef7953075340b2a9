package com.eldevex.brightstamps.modules.ui.fragment.onboarding;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.adapter.onboarding.OnboardingPagerAdapter;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;

/**
 * Onboarding pager: the intro page, then the join page. Its arguments (the
 * {@code transitioning_user_id}) are handed on to the intro page.
 */
public class OnBoardingPagerFragment extends AnalyticsFragment {

    public static OnBoardingPagerFragment newInstance(Bundle args) {
        OnBoardingPagerFragment fragment = new OnBoardingPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // the activity's fragment manager, so the activity finds the join fragment by its tag
        ViewPager pager = (ViewPager) view.findViewById(R.id.onboarding_view_pager);
        pager.setAdapter(new OnboardingPagerAdapter(getFragmentManager(), getArguments()));
    }
}
