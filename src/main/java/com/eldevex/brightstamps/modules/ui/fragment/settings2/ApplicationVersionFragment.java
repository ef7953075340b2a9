/*
 * Shows the running app's version name on a settings screen. Once the view exists, the version is
 * read from the package manager for the app's own package and written into a text view. If the
 * lookup fails, a fixed fallback text is shown instead.
 */
package com.eldevex.brightstamps.modules.ui.fragment.settings2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.framework.log.Logger;

public class ApplicationVersionFragment extends AnalyticsFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_application_version_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Context applicationContext = getActivity().getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        String packageName = applicationContext.getPackageName();
        String versionName;

        try
        {
            // Flags value 0 asks for the basic package info only, and versionName is read straight
            // from it.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.warn("ApplicationVersionNumberFragment", e.getMessage());
            // When the lookup fails, the warning is logged and the view still gets readable text.
            versionName = "not available";
        }

        TextView versionNameTextView = (TextView) view.findViewById(R.id.application_version_name);
        versionNameTextView.setText(versionName, null);
    }
}
