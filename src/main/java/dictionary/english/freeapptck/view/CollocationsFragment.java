/*
 * Shows a collocation list that follows the text typed into the main tab activity's shared search
 * field. Each edit of that field reaches afterTextChanged, which asks the presenter for "search"
 * results for the text, or for the "top" list when the field is empty. The success callbacks hand
 * results to the presenter's deliverCollocations, and showCollocations renders a list through a
 * fresh adapter. Tapping an item records a history entry and opens the detail screen with the
 * whole list and the tapped position.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CollocationAdapter;
import app.ui.adapter.RecyclerViewHelper;
import app.data.CollocationListRepository;
import app.data.ResultCallback;
import app.data.model.WordDetail;
import app.presenter.HistoryPresenter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class CollocationsFragment extends androidx.fragment.app.Fragment implements TextWatcher, CollocationsListener {

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout searchBox;
    RelativeLayout resultLayout;
    RelativeLayout homeLayout;
    WebView homeWebView;
    TextView titleText;
    ProgressBar homeProgress;

    public RecyclerView recyclerView;
    public TextView messageText;

    View rootView;

    /**
     * Created in onCreateView right after initViews; afterTextChanged dereferences it, so it must
     * be set before the search field delivers its first edit.
     */
    HistoryPresenter presenter = null;

    CollocationListRepository historyManager = null;
    CollocationAdapter adapter = null;

    /**
     * Holds the last non-empty list passed to showCollocations; an empty result leaves it
     * unchanged.
     */
    ArrayList<WordDetail> collocations = new ArrayList<>();

    /**
     * Needs rootView inflated first. Registers this fragment as a text watcher on the activity's
     * shared search field, and onDestroyView undoes that; without the removal, edits would reach a
     * fragment whose views are gone. If the field accepts focus, the window is asked to show the
     * soft keyboard.
     */
    private void initViews() {

        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        searchBox = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        messageText = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        titleText = (TextView) rootView.findViewById(R.id.tvTitleWord);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        homeWebView = (WebView) rootView.findViewById(R.id.webviewHome);
        homeProgress = (ProgressBar) rootView.findViewById(R.id.progressBarHome);

        MainTabActivity.instance.searchInput.addTextChangedListener(this);

        if (MainTabActivity.instance.searchInput.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /*
    * TextWatcher listener
    * */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after each edit. Non-empty text switches to search mode: the home panel is hidden, the
     * close-search button shown and the title set to "Results". Empty text, for example after
     * clearing the field, returns to the top list, and the home panel then shows only when the
     * home type preference equals "wordday".
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (s.length() > 0) {

            homeLayout.setVisibility(View.GONE);
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");

            // The current text and the type-status preference go to the presenter; a success hands
            // the list back to it, and an error is dropped, so nothing on screen changes here.
            presenter.loadCollocations(s.toString(), "search", AppPreferences.getTypeStatus(getActivity()), new ResultCallback<ArrayList<WordDetail>>() {
                @Override
                public void onSuccess(ArrayList<WordDetail> result) {
                    presenter.deliverCollocations(result);
                }

                @Override
                public void onError(ArrayList<WordDetail> error) {
                }
            });
        } else {

            if (AppPreferences.getHomeType(getActivity()).equals("wordday")) {
                homeLayout.setVisibility(View.VISIBLE);
            } else {
                homeLayout.setVisibility(View.GONE);
            }
            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top collocations");

            // Same request shape as the search branch, but with an empty query and the "top" mode.
            presenter.loadCollocations("", "top", AppPreferences.getTypeStatus(getActivity()), new ResultCallback<ArrayList<WordDetail>>() {
                @Override
                public void onSuccess(ArrayList<WordDetail> result) {
                    presenter.deliverCollocations(result);
                }

                @Override
                public void onError(ArrayList<WordDetail> error) {
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_collocations, null);

        // initViews reads rootView, so it must follow the inflate.
        initViews();

        presenter = new HistoryPresenter(this, getActivity());

        historyManager = new CollocationListRepository(getActivity());
        titleText.setText("Top collocations");

        // Matches the empty-query branch of afterTextChanged, so the screen opens on the top list.
        presenter.loadCollocations("", "top", AppPreferences.getTypeStatus(getActivity()), new ResultCallback<ArrayList<WordDetail>>() {
            @Override
            public void onSuccess(ArrayList<WordDetail> result) {
                presenter.deliverCollocations(result);
            }

            @Override
            public void onError(ArrayList<WordDetail> error) {
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews; the search field belongs to the activity and
        // outlives this view.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
    }

    /**
     * Throws on a null list. A non-empty list replaces collocations and gets a new layout manager
     * and adapter on every call; an empty one hides the result area and shows "No results".
     */
    @Override
    public void showCollocations(final ArrayList<WordDetail> items) {

        if (items.size() > 0) {

            collocations = items;

            resultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            /**
             * Create items adapter
             */
            adapter = new CollocationAdapter(getActivity(), collocations, new CollocationAdapter.ItemActionListener() {
                @Override
                public void onCountChanged(int count) {

                    // The adapter reports its item count; zero swaps the list for a centred
                    // no-result message, and any other count shows the list again.
                    if (count == 0) {
                        recyclerView.setVisibility(View.GONE);
                        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
                        messageText.setText(getResources().getString(R.string.no_result));
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClick(WordDetail item, int index) {

                    // Records the tapped item's id in history, with an empty first argument,
                    // before navigating.
                    historyManager.saveHistory("", item.getId());

                    Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                    Bundle args = new Bundle();
                    // The whole list given to showCollocations and the tapped position are bundled
                    // under "COLLOCATIONS", so the detail screen receives both.
                    args.putSerializable("objects", items);
                    args.putInt("index", index);
                    intent.putExtra("COLLOCATIONS", args);
                    startActivity(intent);
                }

                @Override
                public void onLikeClick(WordDetail item, int index) {

                }
            });

            RecyclerViewHelper.prepare(recyclerView);
            recyclerView.setAdapter(adapter);
        } else {

            resultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("No results");
        }
    }
}
