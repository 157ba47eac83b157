/*
 * Flattens each parent, plus the children of expanded parents, into one row list; each row is
 * found by walking the parents every time, and the list changes only through toggleParentAt.
 */
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * Stand-in for bignerdranch expandable-recycler-view's ExpandableRecyclerAdapter: the 3.0.0-RC1
 * artifact on Maven Central is built on the old support RecyclerView and can't take AndroidX's.
 * Shows each parent followed, while it is expanded, by its children, as one flat list; expanding
 * inserts the child rows and collapsing removes them.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder,
        CVH extends ChildViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<P> parentList;
    private final boolean[] expanded;
    private ExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
        // The expanded flags are sized once here, so parents added to or removed from the list
        // later are not tracked; the library has notifyParentInserted, notifyParentRemoved,
        // expandParent and collapseParent to keep its flat list in step, and this stub has none of
        // them.
        expanded = new boolean[parentList.size()];
        for (int i = 0; i < expanded.length; i++) {
            expanded[i] = parentList.get(i).isInitiallyExpanded();
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public int getParentViewType(int parentPosition) {
        return 0;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return 1;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == 0;
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < expanded.length; i++) {
            count += 1 + (expanded[i] ? parentList.get(i).getChildList().size() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int flatPosition) {
        int[] row = locate(flatPosition);
        return row[1] < 0 ? getParentViewType(row[0]) : getChildViewType(row[0], row[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return isParentViewType(viewType) ? onCreateParentViewHolder(viewGroup, viewType)
                : onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        int[] row = locate(flatPosition);
        P parent = parentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentViewHolder = (PVH) holder;
            parentViewHolder.adapter = this;
            parentViewHolder.setExpanded(expanded[row[0]]);
            onBindParentViewHolder(parentViewHolder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    /** Called by a ParentViewHolder tapped at flatPosition. */
    void toggleParentAt(int flatPosition, boolean expand) {
        int parentPosition = locate(flatPosition)[0];
        if (expanded[parentPosition] == expand) {
            return;
        }
        expanded[parentPosition] = expand;
        int childCount = parentList.get(parentPosition).getChildList().size();
        if (expand) {
            notifyItemRangeInserted(flatPosition + 1, childCount);
        } else {
            notifyItemRangeRemoved(flatPosition + 1, childCount);
        }
        if (expandCollapseListener != null) {
            if (expand) {
                expandCollapseListener.onParentExpanded(parentPosition);
            } else {
                expandCollapseListener.onParentCollapsed(parentPosition);
            }
        }
    }

    /** Returns {parent position, child position} of a flat row; the child position is -1 for a parent row. */
    private int[] locate(int flatPosition) {
        int position = flatPosition;
        for (int i = 0; i < expanded.length; i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int childCount = expanded[i] ? parentList.get(i).getChildList().size() : 0;
            if (position < childCount) {
                return new int[]{i, position};
            }
            position -= childCount;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    public interface ExpandCollapseListener {

        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }
}
