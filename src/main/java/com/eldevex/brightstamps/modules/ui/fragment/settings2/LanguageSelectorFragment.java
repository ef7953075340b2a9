/*
 * Lists the available languages in a vertical RecyclerView backed by LanguageAdapter, and
 * registers the fragment as the adapter's selection listener. When a language is picked, the
 * language module is looked up in the application's module registry and the user is asked to
 * confirm. The locale is applied and the entry activity started only on OK. If no module is
 * registered, a selection does nothing.
 */
package com.eldevex.brightstamps.modules.ui.fragment.settings2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.LanguageModule;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.modules.ui.language.LanguageAdapter;

public class LanguageSelectorFragment extends AnalyticsFragment implements LanguageAdapter.LanguageSelectionListener
{

    //------------------------------------------------------------------------------------------------------------------
    // Static method(s)
    //------------------------------------------------------------------------------------------------------------------

    public static LanguageSelectorFragment newInstance()
    {
        return new LanguageSelectorFragment();
    }


    //------------------------------------------------------------------------------------------------------------------
    // Initialisation
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_language_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.languages_list);
        // A RecyclerView lays out no rows without a layout manager. LinearLayoutManager gives a
        // single scrolling list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        LanguageAdapter adapter = new LanguageAdapter(getActivity());
        // Routes taps on list rows to onLanguageSelected on this fragment.
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);
    }


    //------------------------------------------------------------------------------------------------------------------
    // Adapter Listener
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onLanguageSelected(final String languageCode, final String countryCode)
    {
        // The module is fetched by name and cast. A null result means nothing is registered under
        // that name, and the selection is then ignored without any feedback to the user.
        final LanguageModule languageModule = (LanguageModule) BrightStampsApplication.getModuleRegistry().getModule("LanguageModule");

        if (languageModule != null)
        {
            final Intent intent = new Intent(getActivity(), EntryActivity.class);
            // If EntryActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every
            // activity above it, so screens built before the change are dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(getString(R.string.settings_label_language_message));
            // Back or a tap outside dismisses the dialog without applying the locale, the same as
            // Cancel.
            alert.setCancelable(true);

            alert.setPositiveButton(getString(R.string.core_button_ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // The locale is applied before the activity starts, so the entry screen is
                    // created after the change.
                    languageModule.applyLocale(languageCode, countryCode);

                    getActivity().startActivity(intent);
                }
            });

            // Cancel only closes the dialog, and the locale stays as it was.
            alert.setNegativeButton(getString(R.string.core_button_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // canceled.
                }
            });

            AlertDialog confirmLocalizationDialog = alert.create();
            confirmLocalizationDialog.show();
        }
    }
}
