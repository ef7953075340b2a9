/*
 * Shows one group of Bsos: it reads the group name and BsosList from the intent, tracks the page
 * under the group name, and places a BsoListFragment in the fragment container. The name is also
 * the toolbar title: BaseActivity reads getToolbarTitle in onStart, after onCreate has stored
 * groupName.
 */
package com.eldevex.brightstamps.modules.ui.activity.bsos;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.bsos.BsoListFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;

public class BsoListActivity extends BaseActivity {

    private static final String TAG = BsoListActivity.class.getSimpleName();

    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disables the window transition when this screen opens.
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_bsos_list);

        groupName = getIntent().getStringExtra("ARG_BSOS_GROUP_NAME");

        BsosList bsosList = getIntent().getParcelableExtra("bsos_list");

        getAnalytics().trackPage(this,
                String.format(getResources().getString(
                        R.string.analytics_page_bonus_stamps_group), groupName));

        showBsoList(bsosList);

    }

    public void showBsoList(BsosList bsosList) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BsoListFragment bsosListFragment = BsoListFragment.newInstance(bsosList);
        // Replace with a tag means a fresh fragment takes the container each time showBsoList is
        // called.
        transaction.replace(R.id.fragment_container, bsosListFragment, "BSO_LIST");
        transaction.commit();
    }

    @Override
    protected String getToolbarTitle() {
        // Null when the intent lacks the group name extra; it is passed straight to the toolbar
        // label.
        return groupName;
    }

}
