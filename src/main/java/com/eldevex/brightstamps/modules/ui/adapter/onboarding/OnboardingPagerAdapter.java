/*
 * Supplies the onboarding ViewPager with one fragment per OnboardingPage constant, in the order
 * the constants are declared. The splash page receives the Bundle given to the constructor, and
 * the registration page is created without arguments.
 */
package com.eldevex.brightstamps.modules.ui.adapter.onboarding;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.eldevex.brightstamps.modules.ui.fragment.onboarding.OnBoardingFirstFragment;
import com.eldevex.brightstamps.modules.ui.fragment.onboarding.OnBoardingJoinAdapterFragment;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private final Bundle arguments;


    public OnboardingPagerAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);
        this.arguments = arguments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The position indexes the enum values directly. Reordering the constants reorders the
        // pages, and a position at or past the count throws ArrayIndexOutOfBoundsException.
        OnboardingPage page = OnboardingPage.values()[position];

        switch (page) {
            case SPLASH_PAGE:
                fragment = OnBoardingFirstFragment.newInstance(arguments);
                break;
            case REGISTRATION_PAGE:
                fragment = OnBoardingJoinAdapterFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the enum, so adding a constant also needs a matching case in
        // getItem.
        return OnboardingPage.values().length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }


    public enum OnboardingPage {
        SPLASH_PAGE,
        REGISTRATION_PAGE
    }
}
