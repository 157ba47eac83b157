/*
 * Supplies one study page per Category. The page count and titles come from the tabs list, and
 * each page is a StudyPageFragment built from the category at that index.
 */
package app.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import app.data.model.Category;

import dictionary.english.freeapptck.view.StudyPageFragment;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    final int tabCount = 6;
    private String tabTitles[] = new String[]{"Tab1", "Tab2", "Tab3", "Tab4 dfgf dfgdf",
            "Tab5", "Tab6"};
    Context context;
    ArrayList<Category> tabs;

    public TabPagerAdapter(Context context, ArrayList<Category> tabs, androidx.fragment.app.FragmentManager fm) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        // Positions start at zero but the fragment receives a number starting at one, so position
        // 0 gives 1. FragmentPagerAdapter calls this only when it has no fragment for that page
        // yet.
        return StudyPageFragment.newInstance(position + 1, tabs.get(position));
    }
}
