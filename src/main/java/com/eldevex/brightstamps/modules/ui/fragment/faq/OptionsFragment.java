/*
 * Builds the options menu from an ordered resource array of item IDs, turning each known ID into
 * an item object. Some entries are conditional: gifting home and redeem gift appear only when a
 * gifting module is registered, and transaction history only when the user is logged in. The
 * adapter is created in onCreateView, attached in onActivityCreated and filled in onResume, so the
 * list is rebuilt on every resume and follows changes in login state.
 */
package com.eldevex.brightstamps.modules.ui.fragment.faq;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.GiftingModule;
import com.eldevex.brightstamps.modules.domain.data.options.AboutItem;
import com.eldevex.brightstamps.modules.domain.data.options.ContactItem;
import com.eldevex.brightstamps.modules.domain.data.options.FaqItem;
import com.eldevex.brightstamps.modules.domain.data.options.GiftingHomeItem;
import com.eldevex.brightstamps.modules.domain.data.options.HelpAndContactItem;
import com.eldevex.brightstamps.modules.domain.data.options.ProgramInfoItem;
import com.eldevex.brightstamps.modules.domain.data.options.RedeemGiftItem;
import com.eldevex.brightstamps.modules.domain.data.options.SettingsItem;
import com.eldevex.brightstamps.modules.domain.data.options.TermsAndConditionsItem;
import com.eldevex.brightstamps.modules.domain.data.options.TransactionHistoryItem;
import com.eldevex.brightstamps.modules.ui.adapter.options.OptionsAdapter;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;

import java.util.ArrayList;
import java.util.List;

public class OptionsFragment extends AnalyticsFragment {

    private RecyclerView optionsList;
    private OptionsAdapter adapter;

    public OptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so the adapter already exists when onActivityCreated attaches it and
        // onResume fills it.
        adapter = new OptionsAdapter();
        return inflater.inflate(R.layout.fragment_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        optionsList = (RecyclerView) view.findViewById(R.id.help_list);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        optionsList.setLayoutManager(manager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The returned list is discarded here; the adapter's items are set in onResume, which runs
        // after this callback.
        createOptionsItems();
        optionsList.setAdapter(adapter);
    }

    /**
     * Output order follows the resource array, and IDs with no matching case add nothing. Example:
     * an array of about, transaction history and redeem gift, with the user logged out and no
     * gifting module registered, yields only an AboutItem.
     */
    private List<HelpAndContactItem> createOptionsItems() {
        List<HelpAndContactItem> optionsItems = new ArrayList<>();
        // This TypedArray is released by recycle() at the end of the loop and must not be read
        // after that.
        TypedArray itemIds = getResources().obtainTypedArray(R.array.options_items_list);
        // Login state is read once per build, so every item in one list uses the same value.
        boolean loggedIn = StampsSdk.getInstance().isLoggedIn();
        for (int i = 0; i < itemIds.length(); i++) {
            // Entries that are not resources return the default 0, which matches no case and is
            // skipped.
            int optionId = itemIds.getResourceId(i, 0);
            // A null result means no gifting module is registered, and both gifting entries are
            // left out.
            GiftingModule giftingModule = (GiftingModule) BrightStampsApplication.getModuleRegistry().getModule("GIFTING_MODULE");
            switch (optionId) {
                case R.id.option_about:
                    optionsItems.add(new AboutItem(getActivity()));
                    break;
                case R.id.option_contact:
                    optionsItems.add(new ContactItem(getActivity()));
                    break;
                case R.id.option_faq:
                    optionsItems.add(new FaqItem(getActivity()));
                    break;
                case R.id.option_gifting_home:
                    if (giftingModule != null) {
                        optionsItems.add(new GiftingHomeItem(getActivity()));
                    }
                    break;
                case R.id.option_program_info:
                    optionsItems.add(new ProgramInfoItem(getActivity()));
                    break;
                case R.id.option_redeem_gift:
                    if (giftingModule != null) {
                        optionsItems.add(new RedeemGiftItem(getActivity()));
                    }
                    break;
                case R.id.option_settings:
                    optionsItems.add(new SettingsItem(getActivity()));
                    break;
                case R.id.option_terms_and_conditions:
                    optionsItems.add(new TermsAndConditionsItem(getActivity()));
                    break;
                case R.id.option_transaction_history:
                    if (loggedIn) {
                        optionsItems.add(new TransactionHistoryItem(getActivity()));
                    }
                    break;
            }
        }
        itemIds.recycle();
        return optionsItems;
    }

    /**
     * Rebuilds the items on each resume, so returning from login or logout updates which entries
     * appear.
     */
    @Override public void onResume() {
        super.onResume();
        adapter.setItems(createOptionsItems());
    }
}
