package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for bignerdranch expandable-recycler-view's ChildViewHolder: the 3.0.0-RC1 artifact on
 * Maven Central is built on the old support RecyclerView and can't take AndroidX's. Holds one
 * child row.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
