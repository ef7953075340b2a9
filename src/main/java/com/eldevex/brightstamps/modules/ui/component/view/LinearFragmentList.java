package com.eldevex.brightstamps.modules.ui.component.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical list of fragments: each visible fragment of the adapter gets its own container, one
 * under the other, and is added under its page title as tag.
 */
public class LinearFragmentList extends LinearLayout {

    public LinearFragmentList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearFragmentList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the shown fragments by the visible fragments of the adapter.
     */
    public void setAdapter(FragmentListAdapter adapter) {
        removeAllViews();
        FragmentManager fragmentManager = adapter.fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (int position = 0; position < adapter.getCount(); position++) {
            if (!adapter.isTabVisible(position)) {
                continue;
            }

            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.generateViewId());
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // a fragment restored under the same tag has lost its container: replace it
            String tag = adapter.getPageTitle(position);
            Fragment restored = tag != null ? fragmentManager.findFragmentByTag(tag) : null;
            if (restored != null) {
                transaction.remove(restored);
            }
            transaction.add(container.getId(), adapter.getItem(position), tag);
        }

        transaction.commit();
    }

    /**
     * Provides the fragments of a {@link LinearFragmentList}.
     */
    public abstract static class FragmentListAdapter {

        private final FragmentManager fragmentManager;

        public FragmentListAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract Fragment getItem(int position);

        public abstract int getCount();

        public boolean isTabVisible(int position) {
            return true;
        }

        /**
         * Title of the fragment at the position, used as its tag.
         */
        public String getPageTitle(int position) {
            return null;
        }
    }
}
