package app.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import app.data.model.Category;

import dictionary.english.freeapptck.view.StudyPageFragment;

public class TabPagerAdapter extends b.j.a.m {

    final int tabCount = 6;
    private String tabTitles[] = new String[]{"Tab1", "Tab2", "Tab3", "Tab4 dfgf dfgdf",
            "Tab5", "Tab6"};
    Context context;
    ArrayList<Category> tabs;

    public TabPagerAdapter(Context context, ArrayList<Category> tabs, b.j.a.i fm) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int c() {
        // The count comes from tabs, not from tabCount.
        return tabs.size();
    }

    @Override
    public CharSequence e(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public b.j.a.d_2 n(int position) {
        // The fragment receives a 1-based number, so position 0 passes 1.
        return StudyPageFragment.newInstance(position + 1, tabs.get(position));
    }
}
