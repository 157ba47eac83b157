package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for bignerdranch expandable-recycler-view's ParentViewHolder: the 3.0.0-RC1 artifact on
 * Maven Central is built on the old support RecyclerView and can't take AndroidX's. Holds one
 * parent row; a tap on the row expands or collapses it. On a tap the new state is set first, then
 * onExpansionToggled gets the state from before the tap.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {

    ExpandableRecyclerAdapter<?, ?, ?, ?> adapter;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int flatPosition = getBindingAdapterPosition();
                if (adapter == null || flatPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean wasExpanded = expanded;
                setExpanded(!wasExpanded);
                onExpansionToggled(wasExpanded);
                adapter.toggleParentAt(flatPosition, !wasExpanded);
            }
        });
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void onExpansionToggled(boolean expanded) {
    }
}
