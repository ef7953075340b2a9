/*
 * Shows the language choices as a RecyclerView list built from three index-aligned string arrays
 * read from resources: display names, language codes and country codes. Each row's name is
 * compared with the name reported by the registered language module, and the matching row gets a
 * checkmark and no click handling. Tapping any other row passes that row's language and country
 * code to the listener set through setListener. currentLanguage is final and read once in the
 * constructor, so the checkmark only moves when a new adapter is built.
 */
package com.eldevex.brightstamps.modules.ui.language;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.LanguageModule;

/**
 * Adapter for the language selector list
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    private LanguageSelectionListener listener;

    private final Context context;
    private final String currentLanguage;
    private final LanguageModule languageModule;
    /**
     * Parallel arrays: one index describes one language in all three, and getItemCount uses the
     * code array's length, so the three resource arrays must have the same length.
     */
    private String[] languageNames;
    private String[] languageCodes;
    private String[] countryCodes;

    public LanguageAdapter(Context context) {
        this.context = context;

        languageCodes = context.getResources().getStringArray(R.array.language_codes);
        countryCodes = context.getResources().getStringArray(R.array.country_codes);
        languageNames = context.getResources().getStringArray(R.array.language_names);
        // Found by its registry name and cast; it supplies the name that each row's display name
        // is compared against.
        languageModule = (LanguageModule) BrightStampsApplication.getModuleRegistry().getModule("LanguageModule");
        currentLanguage = languageModule.getLanguageName();
    }

    public void setListener(LanguageSelectionListener listener) {
        this.listener = listener;
    }


    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public LanguageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_selector_item, parent, false);
        return new LanguageHolder(view);
    }

    /**
     * Both branches set the drawable and the click listener explicitly, because recycled rows
     * would otherwise keep the checkmark or listener of the row they showed before.
     */
    public void bindHolder(LanguageHolder holder, final int position) {
        holder.nameView.setText(languageNames[position]);

        if (languageNames[position].equals(currentLanguage)) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.general_checkmark_icon, 0);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing; the codes come from the position
                    // captured when the row was bound.
                    if (listener != null) {
                        listener.onLanguageSelected(languageCodes[position], countryCodes[position]);
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return languageCodes.length;
    }

    public interface LanguageSelectionListener {
        void onLanguageSelected(String languageCode, String countryCode);
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameView;

        public LanguageHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = (TextView) rootView.findViewById(R.id.language_name);
        }
    }


}
