/*
 * Registers the application version screen as a settings entry. It creates a new
 * ApplicationVersionFragment on each call, identifies itself by a fixed tag string and takes its
 * position from an integer resource.
 */
package com.eldevex.brightstamps.modules.ui.settings;

import android.app.Fragment;
import android.content.Context;

import com.eldevex.brightstamps.application.section.provider.FragmentProvider;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.settings2.ApplicationVersionFragment;

public class VersionSettingsItem implements FragmentProvider {
    @Override
    public Fragment createFragment() {
        return new ApplicationVersionFragment();
    }

    @Override
    public String getTitle() {
        // A constant tag string, not a localized resource.
        return "APPLICATION_VERSION_NAME_TAG";
    }

    @Override
    public int getPriority(Context context) {
        return context.getResources().getInteger(R.integer.settings_position_version_name);
    }
 }
