/*
 * Shows a BsosList passed in through the arguments as a vertical RecyclerView list. newInstance
 * stores the list under "bsos_list". onViewCreated reads it back, passes it through
 * BsosGroups.removeGroupInformation, and gives the resulting Bso entries to a BsosListAdapter.
 */
package com.eldevex.brightstamps.modules.ui.fragment.bsos;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroups;
import com.eldevex.brightstamps.modules.ui.bsolist.BsosListAdapter;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;

public class BsoListFragment extends AnalyticsFragment {

    public static BsoListFragment newInstance(BsosList bsos) {
        Bundle args = new Bundle();
        args.putParcelable("bsos_list", bsos);
        BsoListFragment fragment = new BsoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bsos_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BsosList bsos = getArguments().getParcelable("bsos_list");
        // This runs before the adapter is built, so the adapter receives the list as it is after
        // this call.
        BsosGroups.removeGroupInformation(bsos);

        BsosListAdapter adapter = new BsosListAdapter(getActivity(), bsos.getBsos());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bsos_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Tells the RecyclerView that changes to the adapter's content do not change the list's
        // own size, which lets it skip a full relayout of its parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

}
