/*
 * Defines a one-pager block that shows the stamps balance. createViewHolder wraps the balance from
 * the given data in a stamps adapter, the block's order comes from an integer resource, and the
 * block is enabled only while the SDK reports a logged-in user.
 */
package com.eldevex.brightstamps.modules.ui.block.balance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.onepager.OnePagerStampsAdapter;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

public class BalanceBlock implements PagerItem {

    @Override
    public RecyclerView.Adapter createViewHolder(StampsData data) {
        return buildAdapter(data);
    }

    @Override
    public String getKey() {
        return PagerItemType.BALANCE.getValue();
    }

    public OnePagerStampsAdapter buildAdapter(StampsData data) {
        // When data is null, a null balance reaches the adapter. When data exists but has no
        // balance, a freshly constructed Balance is used instead.
        Balance balance = null;
        if (data != null) {
            balance = data.getBalance();

            if (balance == null) {
                balance = new Balance();
            }
        }
        return new OnePagerStampsAdapter(balance);
    }

    @Override
    public int getPriority(final Context context) {
        return context.getResources().getInteger(R.integer.onepager_prio_stamps);
    }

    @Override
    public boolean isEnabled() {
        // The login state is read on each call, so the result can change between calls.
        return isLoggedIn();
    }

    private boolean isLoggedIn() {
        return StampsSdk.getInstance().isLoggedIn();
    }
}
