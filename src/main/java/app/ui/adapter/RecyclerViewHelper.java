package app.ui.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHelper {

    /**
     * Gives the list the default item animator, as the other screens do right before setAdapter.
     */
    public static void prepare(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
