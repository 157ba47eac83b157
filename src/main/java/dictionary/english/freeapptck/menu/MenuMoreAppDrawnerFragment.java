/*
 * Provides the navigation drawer panel that lists other apps from a remote catalog and connects an
 * ActionBarDrawerToggle to the host's DrawerLayout. In onCreate, userLearnedDrawer is restored
 * from the private "TEST_PREF" preferences, and the first drawer close writes it back as "true".
 * onCreateView returns an empty list at once and fills it when RemoteCatalog answers. The host
 * must call setupDrawer after the fragment is attached, since it looks up views and builds the
 * toggle through getActivity().
 */
package dictionary.english.freeapptck.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MoreAppAdapter;
import app.data.model.FavouriteWord;
import app.data.ResultCallback;
import app.data.RemoteCatalog;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class MenuMoreAppDrawnerFragment extends Fragment {

    /**
     * Set only when onCreate receives a non-null saved-state bundle.
     */
    private boolean hasSavedState;
    View rootView;
    MoreAppAdapter adapter;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private boolean userLearnedDrawer;
    private View containerView;

    // Function to retrieve from Storage
    public static String getStringPref(Context c, String key, String defaultValue) {
        // Reads from the private "TEST_PREF" file and returns defaultValue when the key has never
        // been written.
        SharedPreferences hello = c.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        return hello.getString(key, defaultValue);
    }

    public static void putStringPref(Context c, String key, String value) {
        SharedPreferences hello = c.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hello.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getStringPref call right after sees the new value.
        editor.apply();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setupDrawer(int fragmentId, final DrawerLayout dl, Toolbar toolbar) {
        // Looked up in the activity's view tree, so the fragment must already be attached when
        // this runs.
        containerView = getActivity().findViewById(fragmentId);
        drawerLayout = dl;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), dl, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) { // neu ma chua dong o lan nao
                super.onDrawerClosed(drawerView);
                // The flag is saved only once, as the string "true" built by userLearnedDrawer+"",
                // which onCreate turns back into a boolean.
                if(!userLearnedDrawer){
                    userLearnedDrawer =true;
                    putStringPref(getActivity(),"KEY_USER_LEARNED_DRAWER",userLearnedDrawer+"");
                }

                getActivity().invalidateOptionsMenu(); // cap nhap
            }

            @Override
            public void onDrawerOpened(View drawerView) { // cap nhai khi opend
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu(); // nó sẽ thay đổi menu trong toolbarbar -> goi onprepareOptionMenu() cong goi onCreateOpionMenu()
            }
        };

        drawerLayout.setDrawerListener(drawerToggle); // khac voi drawerLayout.addDrawerListener() se xoa het lang nghe cu va them 1 cai moi danh rieng cho tolbar
        // syncState is posted so it runs after the DrawerLayout's pending layout, once the real
        // open or closed state is known.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // With the indicator off, the toggle still receives drawer events but the toolbar does not
        // show its drawer icon.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.valueOf is true only for "true" in any letter case, so the default "false" or
        // any other stored text gives false.
        userLearnedDrawer = Boolean.valueOf(getStringPref(getActivity(),"KEY_USER_LEARNED_DRAWER","false"));
        if(savedInstanceState!= null) {
            hasSavedState = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_moreapp, container, false);
        final RecyclerView recyclerView = rootView.findViewById(R.id.recyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is filled asynchronously: the view is returned before this callback runs, and
        // it shows nothing until onSuccess builds the adapter.
        RemoteCatalog.loadMoreApps(getActivity(), "dict", new ResultCallback<ArrayList<FavouriteWord>>() {
            @Override
            public void onSuccess(ArrayList<FavouriteWord> favouriteWords) {
                adapter = new MoreAppAdapter(getActivity(), favouriteWords);
                // Detaching any earlier adapter first means a repeated load replaces the list
                // instead of reusing the old adapter's views.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(ArrayList<FavouriteWord> t) {

            }
        });

        return rootView;
    }
}
