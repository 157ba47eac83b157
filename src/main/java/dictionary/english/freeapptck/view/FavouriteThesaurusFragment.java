/*
 * Lists the thesaurus chapters saved as favourites for the stored language. After binding the
 * views, onCreateView asks FavouriteRepository for them. The callback either shows them through a
 * WordListAdapter or shows "No result". A tap opens ThesaurusDetailActivity, passing the whole
 * list and the tapped index under the "THESAURUS" extra. The screen reuses the favourite-word
 * layout and recolours it for the night theme.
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

import app.data.FavouriteRepository;
import app.data.ResultCallback;
import app.data.model.Chapter;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.WordListAdapter;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class FavouriteThesaurusFragment extends androidx.fragment.app.Fragment {
    View rootView;
    RelativeLayout wrapperLayout;
    FavouriteRepository presenter;
    public RecyclerView recyclerView;
    WordListAdapter adapter;
    ProgressBar progressBar;
    TextView notificationText;

    ArrayList<Chapter> items=new ArrayList<>();
    /**
     * Depends on rootView being inflated. The same view ids come from the favourite-word layout,
     * which the culture and word favourite screens also inflate.
     */
    private void bindViews()
    {
        progressBar=rootView.findViewById(R.id.progressBar);
        recyclerView=rootView.findViewById(R.id.recyclerList);
        notificationText=rootView.findViewById(R.id.tvNotification);
        wrapperLayout=rootView.findViewById(R.id.rlWrapper);

    }
    /**
     * Only the stored value "night" triggers the black background and white message text.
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
        presenter=new FavouriteRepository(getActivity());
        presenter.loadFavourites(AppPreferences.getLang(getActivity()), new ResultCallback<ArrayList<Chapter>>() {
            @Override
            public void onSuccess(ArrayList<Chapter> items) {
                // Example: two saved chapters give size 2, so the list is shown with a new
                // adapter; with none, the message shows instead.
                if(items.size()>0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    adapter = new WordListAdapter(getActivity(), items, new WordListAdapter.WordListener() {
                        @Override
                        public void onWordClick(Chapter w, int index) {

                            Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The callback's list travels with the index, so the detail screen
                            // knows both the whole set and which chapter was tapped.
                            bundle.putSerializable("objects", items);
                            bundle.putInt("index", index);
                            intent.putExtra("THESAURUS", bundle);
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
            public void onError(ArrayList<Chapter> objects) {

            }
        });

        // Applied after the request is issued. It only changes colours, so it works whichever
        // branch the callback takes.
        applyNightTheme();

        return rootView;
    }
}
