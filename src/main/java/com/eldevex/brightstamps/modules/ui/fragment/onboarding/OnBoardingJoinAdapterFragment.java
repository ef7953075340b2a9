/*
 * Hosts the join form during onboarding and turns its outcome into navigation. On each view
 * creation it reuses a join fragment that the fragment manager already holds under the tag, or
 * makes a new one, and attaches a result listener to it. Both outcomes look up the registered
 * module by name. Only when that module is present do they start its activity as a fresh task and
 * finish this one. Success also passes the captured background and a join-source flag, and turns
 * off the transition animation.
 */
package com.eldevex.brightstamps.modules.ui.fragment.onboarding;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.OnePagerModule;

public class OnBoardingJoinAdapterFragment extends Fragment
{
    public static OnBoardingJoinAdapterFragment newInstance()
    {
        return new OnBoardingJoinAdapterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the inflater only builds the view here; the framework
        // attaches the returned view to the container itself.
        View view = inflater.inflate(R.layout.onboarding_joinadapter_fragment, container, false);

        // a join fragment the activity's manager restored (the phone was turned) only needs the listener again
        Fragment restored = getFragmentManager().findFragmentByTag("onBoardingJoinFragment");
        OnBoardingJoinFragment joinFragment = restored != null ? (OnBoardingJoinFragment) restored
                                                               : OnBoardingJoinFragment.newInstance();
        // The listener is set every time, including on a restored fragment, because the join
        // fragment keeps its listener in a plain field that starts out null.
        joinFragment.setJoinListener(new OnBoardingJoinFragment.JoinListener()
        {
            @Override
            public void onJoinSucceeded(StaticImageInfo background)
            {
                // Without the module nothing happens, and the user stays on the join screen.
                if (BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME") != null)
                {
                    Class<?> activityClass = ((OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME")).getActivityClass();
                    Intent intent = new Intent(getActivity(), activityClass);
                    intent.putExtra("image_join_info", background);
                    // NEW_TASK together with CLEAR_TASK empties the existing task, so pressing
                    // back in the target activity cannot return to onboarding.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("EXTRA_JOIN_SOURCE", true);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    // Zero for both animation ids means no enter or exit animation for this
                    // switch.
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onJoinCancelled()
            {
                // The cancel path looks the module up once and reuses it, but otherwise follows
                // the same rule: no module means no navigation.
                OnePagerModule module = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
                if (module != null)
                {
                    Class<?> activityClass = module.getActivityClass();
                    Intent intent = new Intent(getActivity(), activityClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        // A restored fragment is already re-attached by the manager, so adding it again would put
        // a second copy in the container.
        if (restored == null)
        {
            getFragmentManager().beginTransaction().add(R.id.onboarding_join_fragment_container,
                                                        joinFragment,
                                                        "onBoardingJoinFragment").commit();
        }

        return view;
    }
}
