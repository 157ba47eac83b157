package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

/**
 * Stand-in for bignerdranch expandable-recycler-view's Parent model: the 3.0.0-RC1 artifact on
 * Maven Central is built on the old support RecyclerView and can't take AndroidX's. A parent row
 * that owns a list of child rows.
 */
public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
