/*
 * Registers the join screen as a settings entry. It builds the fragment through
 * JoinSettingsFragment.newInstance, names itself with a fixed tag and reads its position from an
 * integer resource.
 */
package com.eldevex.brightstamps.modules.ui.settings.join;

import android.app.Fragment;
import android.content.Context;

import com.eldevex.brightstamps.application.section.provider.FragmentProvider;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.onboarding.JoinSettingsFragment;

public class JoinSettingsItem implements FragmentProvider {
    @Override
    public Fragment createFragment() {
        return JoinSettingsFragment.newInstance();
    }

    @Override
    public String getTitle() {
        // Returns a literal tag rather than a string resource.
        return "JOIN_SETTINGS";
    }

    @Override
    public int getPriority(Context context) {
        return context.getResources().getInteger(R.integer.settings_position_join);
    }
}
