/*
 * Lists the dictionary words saved as favourites for the stored language. onCreateView binds the
 * views, then asks DictionaryDataSource for the favourites. The callback either shows them through
 * a WordAdapter or shows "No result". A tap opens WordDetailActivity with the whole list, the
 * tapped index and an empty "type" string under the "WORD" extra. Like the other favourite
 * screens, it uses the shared favourite-word layout and the night-theme recolouring.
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

import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.model.Word;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.WordAdapter;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class FavouriteWordFragment extends androidx.fragment.app.Fragment {
    View rootView;
    RelativeLayout wrapperLayout;
    DictionaryDataSource presenter;
    public RecyclerView recyclerView;
    WordAdapter adapter;
    ProgressBar progressBar;
    TextView notificationText;


    ArrayList<Word> items=new ArrayList<>();
    /**
     * Must follow inflation; the callback and applyNightTheme rely on these fields being set.
     */
    private void bindViews()
    {
        progressBar=rootView.findViewById(R.id.progressBar);
        recyclerView=rootView.findViewById(R.id.recyclerList);
        notificationText=rootView.findViewById(R.id.tvNotification);
        wrapperLayout=rootView.findViewById(R.id.rlWrapper);
    }
    /**
     * Dark colours apply only when the theme preference equals "night".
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
        // A fresh DictionaryDataSource is created each time the view is created.
        presenter=new DictionaryDataSource(getActivity());
        presenter.loadFavourites(AppPreferences.getLang(getActivity()), new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> items) {
                // Only a non-empty list builds the layout manager and adapter; an empty one hides
                // the list and shows the message.
                if(items.size()>0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);

                    adapter = new WordAdapter(getActivity(), items, new WordAdapter.WordListener() {
                        @Override
                        public void onResultsChanged(int count) {

                        }

                        @Override
                        public void onItemClick(Word w, int index) {

                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The callback's list is sent, not the field; e.g. tapping the first
                            // row sends index 0 along with every favourite.
                            bundle.putSerializable("objects", items);
                            bundle.putInt("index", index);
                            // The type is always the empty string when a word is opened from this
                            // screen.
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);

                        }

                        @Override
                        public void onLikeClick(Word item, int position) {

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
            public void onError(ArrayList<Word> objects) {

            }


        });
        // Recolours after the request is issued, whichever branch the callback takes.
        applyNightTheme();

        return rootView;
    }

}
