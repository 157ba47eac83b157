/*
 * Runs the thesaurus tab the same way the home tab runs words, minus the web page and keyboard
 * request. It listens to MainTabActivity's shared search input, loads "top" chapters at start and
 * whenever the box is cleared, and runs a "search" load for any text. Each load result goes to
 * TopWordsPresenter.onThesaurusLoaded, and showThesaurusResults rebuilds the list and opens the
 * detail screen with a slide animation on tap.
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
import app.data.model.Chapter;
import app.presenter.TopWordsPresenter;
import app.ui.adapter.WordListAdapter;
import app.ui.adapter.RecyclerViewHelper;

import androidx.fragment.app.Fragment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class ThesaurusFragment extends Fragment implements TextWatcher, ThesaurusResultsListener {

    View rootView;
    RelativeLayout wrapperLayout, contentLayout, searchBoxLayout, resultLayout;
    TextView titleText;

    public TextView notificationText;
    public RecyclerView recyclerList;

    TopWordsPresenter presenter = null;
    WordListAdapter adapter = null;
    /**
     * Replaced by each non-empty chapter list; the adapter is built over this reference.
     */
    ArrayList<Chapter> thesaurusList = new ArrayList<>();

    /**
     * Needs rootView inflated first; registering as a TextWatcher here is undone in onDestroyView.
     */
    private void initViews() {
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        searchBoxLayout = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        resultLayout = (RelativeLayout)rootView.findViewById(R.id.rlResult);
        titleText = (TextView)rootView.findViewById(R.id.tvTitleWord);

        MainTabActivity.instance.searchInput.addTextChangedListener(this);
    }

    /**
     * Clears any filter on the current adapter; does nothing until a non-empty list has arrived.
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
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null parent means the layout file's root parameters are not applied against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_thesaurus,null);

        initViews();
        // Built right after initViews, then used for the initial "top" load with an empty query.
        presenter = new TopWordsPresenter(this,getActivity());

        titleText.setText("Top thesaurus");

        presenter.loadThesaurus("","top",AppPreferences.getTypeStatus(getActivity()),new ResultCallback<ArrayList<Chapter>>() {

            @Override
            public void onSuccess(ArrayList<Chapter> result) {
                ThesaurusFragment.this.presenter.onThesaurusLoaded(result);
            }

            @Override
            public void onError(ArrayList<Chapter> result) {
            }
        });

        return rootView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit triggers a new load; text switches to "search" mode and shows the close
        // button, an empty box returns to the top list and hides it.
        if(s.length() > 0)
        {
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");

            presenter.loadThesaurus(s.toString(),"search",AppPreferences.getTypeStatus(getActivity()),new ResultCallback<ArrayList<Chapter>>() {

                @Override
                public void onSuccess(ArrayList<Chapter> result) {
                    ThesaurusFragment.this.presenter.onThesaurusLoaded(result);
                }

                @Override
                public void onError(ArrayList<Chapter> result) {
                }
            });
        }else{
            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top thesaurus");
            presenter.loadThesaurus("","top",AppPreferences.getTypeStatus(getActivity()),new ResultCallback<ArrayList<Chapter>>() {

                @Override
                public void onSuccess(ArrayList<Chapter> result) {
                    ThesaurusFragment.this.presenter.onThesaurusLoaded(result);
                }

                @Override
                public void onError(ArrayList<Chapter> result) {
                }
            });
        }
    }

    @Override
    public void showThesaurusResults(final ArrayList<Chapter> chapters) {
        // An empty list hides the list area and shows "No results" instead of building an adapter.
        if(chapters.size()>0){
            thesaurusList = chapters;

            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());

            recyclerList.setLayoutManager(verticalLayoutManager);
            adapter = new WordListAdapter(getActivity(), thesaurusList, new WordListAdapter.WordListener() {
                @Override
                public void onWordClick(Chapter chapter, final int index) {
                    Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                    Bundle bunle = new Bundle();
                    // The full chapter list goes with the tapped index under the "THESAURUS"
                    // extra.
                    bunle.putSerializable("objects", chapters);
                    bunle.putInt("index", index);
                    intent.putExtra("THESAURUS", bunle);
                    startActivity(intent);
                    // overridePendingTransition only affects a transition already requested, so it
                    // stays after startActivity(intent).
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            RecyclerViewHelper.prepare(recyclerList);
            recyclerList.setAdapter(adapter);

        }
        else{
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }
}
