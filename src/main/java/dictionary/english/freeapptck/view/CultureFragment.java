/*
 * Shows culture entries and lets the shared search box of MainTabActivity drive them. On creation
 * it loads the "top" list. After that, each edit of the search text runs a TopicPresenter search:
 * "search" mode for non-empty text, "top" mode when the text is cleared. The results are handed to
 * presenter.display. The presenter is built with this fragment, which implements
 * CultureResultListener, and showResults either rebuilds the list or shows "No results". The text
 * watcher is added in bindViews and removed in onDestroyView, so it lives as long as this
 * fragment's view.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ResultCallback;
import app.data.model.WordListItem;
import app.presenter.TopicPresenter;
import app.ui.adapter.CultureAdapter;
import app.ui.adapter.RecyclerViewHelper;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class CultureFragment extends androidx.fragment.app.Fragment implements TextWatcher,CultureResultListener {

    View rootView;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout searchBoxLayout;
    RelativeLayout resultLayout;
    TextView titleText;
    public TextView notificationText;

    public RecyclerView recyclerView;
    TopicPresenter presenter=null;
    CultureAdapter adapter=null;

    /**
     * Holds the latest non-empty result list; an empty result leaves the previous list here.
     */
    ArrayList<WordListItem> words=new ArrayList<>();

    private void bindViews()
    {
        wrapperLayout=rootView.findViewById(R.id.rlWrapper);
        contentLayout=rootView.findViewById(R.id.rlContent);
        searchBoxLayout=rootView.findViewById(R.id.rlBoxSearch);
        notificationText=rootView.findViewById(R.id.tvNotification);
        recyclerView=rootView.findViewById(R.id.recyclerList);
        resultLayout=rootView.findViewById(R.id.rlResult);
        titleText=rootView.findViewById(R.id.tvTitleWord);
        // Registers on a field owned by the activity, so MainTabActivity.instance must already be
        // set before this view is created.
        MainTabActivity.instance.searchInput.addTextChangedListener(this);
    }

    /**
     * Clears any filter on the current adapter by filtering with an empty string. Before the first
     * non-empty result there is no adapter, and the call does nothing.
     */
    public void resetFilter(){
        if(adapter!=null)
            adapter.getFilter().filter("");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops edits from reaching a fragment whose views are gone. It also
        // keeps a recreated view from adding a second watcher.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: typing "tea" gives length 3, so the close button shows, the title becomes
        // "Results" and a "search" query runs. Deleting back to "" takes the else branch.
        if(editable.length()>0){
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");
            // This needs presenter to be set. onCreateView creates it right after bindViews registers this
            // watcher.
            presenter.search(editable.toString(), "search",  AppPreferences.getTypeStatus(getActivity()), new ResultCallback<ArrayList<WordListItem>>() {
                @Override
                public void onSuccess(ArrayList<WordListItem> objects) {
                   presenter.display(objects);
                }

                @Override
                public void onError(ArrayList<WordListItem> objects) {

                }
            });
        }else {
            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top culture");
            // With the box cleared, the screen reverts to the same "top" query that onCreateView
            // runs first.
            presenter.search("", "top", AppPreferences.getTypeStatus(getActivity()), new ResultCallback<ArrayList<WordListItem>>() {
                @Override
                public void onSuccess(ArrayList<WordListItem> objects) {
                    presenter.display(objects);
                }

                @Override
                public void onError(ArrayList<WordListItem> objects) {

                }
            });
        }

    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void showResults(ArrayList<WordListItem> results) {
        // Only a non-empty list replaces words and the adapter; zero results hide the list and
        // show the message instead.
        if (results.size() > 0) {
            words=results;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            // A new adapter is built for every non-empty result, so a filter applied to the
            // previous adapter does not carry over.
            adapter = new CultureAdapter(getActivity(), words, new CultureAdapter.CultureListener() {
                @Override
                public void onResultsCount(int count) {

                }

                @Override
                public void onWordClick(WordListItem w, int index) {
                    Intent intent = new Intent(getActivity(), CultureDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets the whole result list and the tapped index; e.g.
                    // index 0 of three results opens the first.
                    bundle.putSerializable("objects", results);
                    bundle.putInt("index", index);
                    intent.putExtra("CULTURE", bundle);
                    startActivity(intent);
                }
            });
            RecyclerViewHelper.prepare(recyclerView);
            recyclerView.setAdapter(adapter);

        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_culture, null);
        bindViews();

        // The presenter receives this fragment as its listener. It must exist before any text
        // change arrives.
        presenter=new TopicPresenter(this,getActivity());
        titleText.setText("Top culture");
        // Initial load: an empty query in "top" mode, matching the title set just above.
        presenter.search("", "top", AppPreferences.getTypeStatus(getActivity()), new ResultCallback<ArrayList<WordListItem>>() {
            @Override
            public void onSuccess(ArrayList<WordListItem> objects) {
                presenter.display(objects);
            }

            @Override
            public void onError(ArrayList<WordListItem> objects) {

            }
        });

        return rootView;
    }


}
