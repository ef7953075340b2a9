/*
 * Shows the current language's name in a settings row and opens the language selector screen when
 * the row is tapped. The name comes from the language module in the application's module registry.
 * If no module is registered, the row shows empty text.
 */
package com.eldevex.brightstamps.modules.ui.fragment.settings2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.LanguageModule;
import com.eldevex.brightstamps.modules.ui.activity.settings.LanguageSelectorActivity;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;

public class LanguageSettingsFragment extends AnalyticsFragment
{

    //------------------------------------------------------------------------------------------------------------------
    // Initialisation
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_language_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView languageTitleTextView = (TextView) view.findViewById(R.id.language_name);
        TextView languageLabelTextView = (TextView) view.findViewById(R.id.language_label);

        // The name is read once, when the view is created. After a change of language, the row
        // shows the new name only if this view is created again.
        languageTitleTextView.setText(getLanguageName());

        // The listener is on the fragment's root view, so a tap anywhere in the row opens the
        // selector, not only a tap on the text.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), LanguageSelectorActivity.class));
            }
        });
    }


    //------------------------------------------------------------------------------------------------------------------
    // Lifecycle / Base Method(s)
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    //------------------------------------------------------------------------------------------------------------------
    // Private method(s)
    //------------------------------------------------------------------------------------------------------------------

    private String getLanguageName()
    {
        // Uses the same registry name as the selector screen. A null module yields an empty string
        // rather than an exception.
        final LanguageModule languageModule = (LanguageModule) BrightStampsApplication.getModuleRegistry().getModule("LanguageModule");

        return languageModule != null ? languageModule.getLanguageName() : "";
    }
}
