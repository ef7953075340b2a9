/*
 * Joins several child RecyclerView adapters into one list shown back to back. A position is
 * resolved by summing child item counts in order. Child view types are renumbered into ids unique
 * to this adapter through each child's viewTypeMap and the lastViewType counter, so two children
 * using the same raw type stay apart. Each child gets an observer that shifts its change
 * notifications by the child's start position. findChildForPosition writes the child-local index
 * into the wrapper's positionInChild, so callers read that field right after the call.
 */
package com.eldevex.brightstamps.modules.ui.adapter.onepager;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompositeAdapter extends RecyclerView.Adapter {

    /**
     * The list order is the display order of the children's items.
     */
    protected ArrayList<ChildAdapterWrapper> children = new ArrayList<>();

    /**
     * The last composite view type handed out. The first id is 1, and ids only grow and are never
     * reused.
     */
    private int lastViewType = 0;


    /**
     * Sends no change notification and leaves child observers registered.
     */
    protected void clearChildren() {
        children.clear();
    }

    public void addChild(RecyclerView.Adapter child) {
        insertChild(children.size(), child);
    }

    public void insertChild(int index, RecyclerView.Adapter child) {
        children.add(index, new ChildAdapterWrapper(child));
        // The start is computed after the add, so it is the sum of the counts of the children
        // before index. For children with 2 and 3 items, inserting a 4-item child at index 1
        // notifies range (2, 4).
        notifyItemRangeInserted(getChildStartPosition(index), child.getItemCount());
    }

    public RecyclerView.Adapter getChildAdapter(int index) {
        return children.get(index).adapter;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        for (ChildAdapterWrapper child : children) {
            size += child.adapter.getItemCount();
        }

        return size;
    }

    /**
     * Returns 0 for the first child. Otherwise it returns the total item count of all earlier
     * children.
     */
    private int getChildStartPosition(int childPosition) {
        int startPosition = 0;
        for (int i=0; i<childPosition; i++) {
            startPosition += getChildAdapter(i).getItemCount();
        }

        return startPosition;
    }



    /**
     * Walks the cumulative ranges. With child counts 2 and 3, position 3 fails the first range (3
     * < 2 is false), then falls in [2, 5), so positionInChild becomes 1. A position at or past the
     * total returns null.
     */
    public ChildAdapterWrapper findChildForPosition(int position) {
        int currentRange = 0;
        int chCount = children.size();
        for (int index=0; index<chCount; index++) {
            ChildAdapterWrapper child = children.get(index);
            int nextRange = currentRange + child.adapter.getItemCount();
            if (position < nextRange) {
                child.positionInChild = position - currentRange;
                return child;
            }

            currentRange = nextRange;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id identifies an item only while that item keeps its
        // position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChildAdapterWrapper child = findChildForPosition(position);
        int originalViewType = child.adapter.getItemViewType(child.positionInChild);

        // The search looks only in this child's map. If two children both report raw type 7, one
        // gets composite id 1 and the other id 2, which lets onCreateViewHolder route each id back
        // to the right child.
        if (child.viewTypeMap.containsValue(originalViewType)) {
            for (Map.Entry<Integer, Integer> entry : child.viewTypeMap.entrySet()) {
                if (entry.getValue() == originalViewType) {
                    return entry.getKey();
                }
            }
        }

        // Allocates a fresh id the first time this child shows this raw type. onCreateViewHolder
        // depends on that mapping already existing.
        lastViewType++;
        child.viewTypeMap.put(lastViewType, originalViewType);

        return lastViewType;
    }

    /**
     * Returns the child's own raw type without allocating a composite id.
     */
    public int getChildItemViewType(int position) {
        ChildAdapterWrapper child = findChildForPosition(position);
        return child.adapter.getItemViewType(child.positionInChild);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        for (ChildAdapterWrapper child : children) {
            if (child.viewTypeMap.containsKey(viewType)) {
                // Composite ids are unique across children, so at most one map matches. The id is
                // translated back to the child's original type before the child sees it.
                return child.adapter.onCreateViewHolder(parent, child.viewTypeMap.get(viewType));
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildAdapterWrapper child = findChildForPosition(position);
        // The child binds with its own local index, not the composite position.
        child.adapter.onBindViewHolder(holder, child.positionInChild);
    }

    /**
     * Pairs a child adapter with its view type map and the scratch positionInChild that
     * findChildForPosition fills in.
     */
    private class ChildAdapterWrapper {

        public ChildAdapterWrapper(RecyclerView.Adapter childAdapter) {
            adapter = childAdapter;
            // Registering here means every child added through insertChild reports its changes to
            // this composite.
            childAdapter.registerAdapterDataObserver(dataObserver);
        }

        public final RecyclerView.Adapter adapter;
        public int positionInChild = 0;
        /**
         * Keys are composite view type ids, and values are the child's raw view types.
         */
        public Map<Integer, Integer> viewTypeMap = new HashMap<>();

        // Forwards child notifications with positions shifted by the child's start position
        public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full child reset is passed on as a full reset of the composite, because the
                // composite cannot narrow it to one child's range.
                CompositeAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // indexOf compares by identity, because the wrapper does not override equals. The
                // offset uses the current counts of earlier children. For example, a change at
                // child position 1, with earlier children of 2 and 3 items, becomes position 6.
                int wrapperPositionStart = positionStart + getChildStartPosition(children.indexOf(ChildAdapterWrapper.this));
                CompositeAdapter.this.notifyItemRangeChanged(wrapperPositionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                int wrapperPositionStart = positionStart + getChildStartPosition(children.indexOf(ChildAdapterWrapper.this));
                CompositeAdapter.this.notifyItemRangeInserted(wrapperPositionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                int wrapperPositionStart = positionStart + getChildStartPosition(children.indexOf(ChildAdapterWrapper.this));
                CompositeAdapter.this.notifyItemRangeRemoved(wrapperPositionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                int wrapperPositionStart = positionStart + getChildStartPosition(children.indexOf(ChildAdapterWrapper.this));
                CompositeAdapter.this.notifyItemRangeChanged(wrapperPositionStart, itemCount, payload);
            }
        };
    }
}
