/*
 * Registers push notification preferences as a settings entry. The fragment comes from
 * PushNotificationFragment.newInstance, the title is a fixed tag and the position comes from an
 * integer resource.
 */
package com.eldevex.brightstamps.modules.ui.settings.push;

import android.app.Fragment;
import android.content.Context;

import com.eldevex.brightstamps.application.section.provider.FragmentProvider;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.settings.PushNotificationFragment;

public class PushSettingsItem implements FragmentProvider {
    @Override
    public Fragment createFragment() {
        return PushNotificationFragment.newInstance();
    }

    @Override
    public String getTitle() {
        // A literal tag rather than a localized string resource.
        return "PUSH_NOTIFICATION_SETTINGS_TAG";
    }

    @Override
    public int getPriority(Context context) {
        return context.getResources().getInteger(R.integer.settings_position_push_notification);
    }
 }
