/*
 * Lists the culture entries marked as favourite for the stored language. onCreateView inflates the
 * shared favourite-word layout, binds the views and asks CultureSearch for the favourites. Its
 * callback either fills the RecyclerView with a CultureAdapter or shows "No result". Tapping a row
 * opens CultureDetailActivity with the full favourites list and the tapped index under the
 * "CULTURE" extra, the same key CultureFragment uses.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CultureSearch;
import app.data.ResultCallback;
import app.data.model.WordListItem;
import app.ui.adapter.CultureAdapter;
import app.ui.adapter.RecyclerViewHelper;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class FavouriteCultureFragment extends androidx.fragment.app.Fragment {
    View rootView;
    RelativeLayout wrapperLayout;
    CultureSearch presenter;
    public RecyclerView recyclerView;
    CultureAdapter adapter;
    ProgressBar progressBar;
    TextView notificationText;


    ArrayList<WordListItem> items=new ArrayList<>();
    /**
     * Needs rootView inflated first; the bound views are read later by the result callback and by
     * applyNightTheme.
     */
    private void bindViews()
    {
        progressBar=rootView.findViewById(R.id.progressBar);
        recyclerView=rootView.findViewById(R.id.recyclerList);
        notificationText=rootView.findViewById(R.id.tvNotification);
        wrapperLayout=rootView.findViewById(R.id.rlWrapper);
    }
    /**
     * Dark colours are set only when the stored theme equals "night"; otherwise the layout keeps
     * its defaults.
     */
    private void applyNightTheme(){
        if (AppPreferences.getTheme(getContext()).equals("night"))
        {
            wrapperLayout.setBackgroundColor(Color.parseColor("#000000"));
            notificationText.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_favourite_word, null);
        bindViews();
        presenter=new CultureSearch(getActivity());
        presenter.loadFavourites(AppPreferences.getLang(getActivity()), new ResultCallback<ArrayList<WordListItem>>() {
            @Override
            public void onSuccess(ArrayList<WordListItem> items) {
                // Zero favourites hide the list and show the message; any favourites hide the
                // message and attach a fresh adapter.
                if(items.size()>0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    adapter = new CultureAdapter(getActivity(), items, new CultureAdapter.CultureListener() {
                        @Override
                        public void onResultsCount(int count) {

                        }

                        @Override
                        public void onWordClick(WordListItem w, int index) {
                            Intent intent = new Intent(getActivity(), CultureDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Here items is the callback parameter, which shadows the field of the
                            // same name, so the detail screen gets the list that was shown. E.g.
                            // tapping the third of four rows sends index 2.
                            bundle.putSerializable("objects", items);
                            bundle.putInt("index", index);
                            intent.putExtra("CULTURE", bundle);
                            startActivity(intent);
                        }
                    });

                    RecyclerViewHelper.prepare(recyclerView);
                    recyclerView.setAdapter(adapter);

                } else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    recyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(ArrayList<WordListItem> objects) {

            }


        });
        // It only changes colours, so it recolours the wrapper and message views whichever branch
        // the callback takes.
        applyNightTheme();

        return rootView;
    }
}
