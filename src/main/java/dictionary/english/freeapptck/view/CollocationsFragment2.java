/*
 * Builds the favourite-collocations screen. onCreateView inflates the layout, binds its views,
 * then asks a CollocationListRepository for the favourites of the stored language. The result
 * callback either fills the RecyclerView with a CollocationAdapter or shows a "No result" message.
 * Tapping a row opens CollocationsDetailActivity with the whole list and the tapped index. The
 * night theme is applied after the request is issued and overrides the background and message
 * colours.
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

import app.data.CollocationListRepository;
import app.data.ResultCallback;
import app.data.model.WordDetail;
import app.ui.adapter.CollocationAdapter;
import app.ui.adapter.RecyclerViewHelper;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class CollocationsFragment2 extends androidx.fragment.app.Fragment {
    View rootView;
    RelativeLayout wrapperLayout;
    public RecyclerView recyclerView;
    CollocationAdapter adapter=null;
    ProgressBar progressBar;
    TextView notificationText;
    CollocationListRepository presenter=null;
    String query=null;

    /**
     * Must run after rootView is inflated, since every lookup goes through it. The views it finds
     * are used later by the result callback and by applyNightTheme.
     */
    private void bindViews()
    {
        progressBar=rootView.findViewById(R.id.progressBar);
        recyclerView=rootView.findViewById(R.id.recyclerList);
        notificationText=rootView.findViewById(R.id.tvNotification);
        wrapperLayout=rootView.findViewById(R.id.rlWrapper);
    }
    /**
     * Only the exact string "night" switches the colours; any other theme value leaves the
     * layout's own colours in place.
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
        rootView= inflater.inflate(R.layout.fragment_favourite_collocations, null);
        bindViews();
        presenter=new CollocationListRepository(getActivity());
        presenter.getFavouriteCollocations(AppPreferences.getLang(getActivity()), new ResultCallback<ArrayList<WordDetail>>() {
            @Override
            public void onSuccess(ArrayList<WordDetail> items) {
                // An empty list takes the else branch. Each branch shows one of the list and the
                // message and hides the other, so after a result only one of them is visible.
                if(items.size()>0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    adapter = new CollocationAdapter(getActivity(), items, new CollocationAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(WordDetail w, int index) {
                            Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The full list goes with the index, so the detail screen receives
                            // every item plus which one was tapped, e.g. index 2 of a five-item
                            // list.
                            bundle.putSerializable("objects", items);
                            bundle.putInt("index", index);
                            intent.putExtra("COLLOCATIONS", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onLikeClick(WordDetail item, int position) {

                        }

                        @Override
                        public void onCountChanged(int count) {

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
            public void onError(ArrayList<WordDetail> objects) {

            }
        });

        applyNightTheme();

        return rootView;
    }


}
