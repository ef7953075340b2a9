/*
 * Registers language selection as a settings entry. Each call creates a new
 * LanguageSettingsFragment; the entry uses a fixed tag as its title and takes its position from an
 * integer resource.
 */
package com.eldevex.brightstamps.modules.ui.settings.language;

import android.app.Fragment;
import android.content.Context;

import com.eldevex.brightstamps.application.section.provider.FragmentProvider;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.settings2.LanguageSettingsFragment;

public class LanguageSettingsItem implements FragmentProvider {
    @Override
    public Fragment createFragment() {
        return new LanguageSettingsFragment();
    }

    @Override
    public String getTitle() {
        // A constant tag string, not a localized label.
        return "LANGUAGE_SETTINGS_TAG";
    }

    @Override
    public int getPriority(Context context) {
        return context.getResources().getInteger(R.integer.settings_position_language);
    }
}
