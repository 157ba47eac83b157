/*
 * Runs the dictionary home tab: an optional word-of-the-day page in a WebView above a word list
 * that shows top words when the shared search box is empty and search results when it holds text.
 * onCreateView inflates the layout, binds the views, registers this fragment as a TextWatcher on
 * MainTabActivity's search input, builds the presenter, HTML data source and word repository, then
 * loads the home page and asks for top words. Every search callback hands its list to
 * presenter.deliverResults, and showWordResults rebuilds the list from whatever it receives. Links
 * tapped in the WebView are caught and routed by URL path to word detail, topic detail or the
 * topic tab. The text listener is added in initViews and removed in onDestroyView, so it lives
 * exactly as long as the view.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.Topic;
import app.data.model.Word;
import app.presenter.SearchPresenter;
import app.ui.adapter.WordAdapter;
import app.ui.adapter.RecyclerViewHelper;

import androidx.fragment.app.Fragment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements TextWatcher, WordResultsListener {

    /**
     * Inflated layout that every findViewById in initViews goes through, so it must be set before
     * initViews runs.
     */
    View rootView;
    RelativeLayout wrapperLayout, contentLayout, searchBoxLayout, resultLayout, homeLayout;
    TextView titleText;

    public TextView notificationText;
    public RecyclerView recyclerList;

    /**
     * Stays null until the first non-empty result list arrives, which is why resetFilter checks
     * it.
     */
    WordAdapter adapter = null;
    /**
     * Replaced wholesale by each non-empty result list; the adapter is built over this reference.
     */
    ArrayList<Word> wordList = new ArrayList<>();
    WebView homeWebView;
    ProgressBar loadingBar;
    private SearchPresenter presenter;
    private DictionaryDataSource htmlLoader;
    private WordRepository2 wordRepository;
    boolean loaded = false;
    /**
     * Read from preferences in onCreateView; it picks the search hint and is sent with the word id
     * when a list item is tapped.
     */
    String currentLanguage = "";

    /**
     * Needs rootView already inflated. Adding this fragment as a TextWatcher on the activity's
     * shared search input means every edit there calls afterTextChanged.
     */
    private void initViews() {
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        searchBoxLayout = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        titleText = (TextView) rootView.findViewById(R.id.tvTitleWord);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        homeWebView = (WebView) rootView.findViewById(R.id.webviewHome);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBarHome);

        MainTabActivity.instance.searchInput.addTextChangedListener(this);
        // requestFocus returns true only when the input actually takes focus, and only then is the
        // window asked to show the soft keyboard.
        if(MainTabActivity.instance.searchInput.requestFocus()){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Filtering with an empty string clears any active filter on the adapter; before the first
     * non-empty result this does nothing.
     */
    public void resetFilter(){
        if(adapter!=null)
            adapter.getFilter().filter("");
    }

    /**
     * The "wordday" home type decides only whether the home layout is visible and the icon
     * selected; the word-of-the-day content is requested either way. The WebView is configured,
     * then loadWordOfTheDay is called with an empty argument, and both callbacks wrap the returned
     * HTML fragment in the same full page.
     */
    public void loadHomeContent(){
        String type = AppPreferences.getHomeType(getActivity());
        if(type.equals("wordday")){
            homeLayout.setVisibility(View.VISIBLE);
            MainTabActivity.instance.typeIcon3.setSelected(true);
        }else{
            homeLayout.setVisibility(View.GONE);
            MainTabActivity.instance.typeIcon3.setSelected(false);
        }

        // Shown before the request is made and hidden again at the end of this method, after
        // loadWordOfTheDay has returned.
        loadingBar.setVisibility(View.VISIBLE);

        // Wide viewport, JavaScript and DOM storage are set before any content is loaded, so the
        // first page is rendered with them.
        WebSettings webSettings = homeWebView.getSettings();
        homeWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        homeWebView.getSettings().setDomStorageEnabled(true);
        homeWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        htmlLoader.loadWordOfTheDay("", new ResultCallback<String>() {
            @Override
            public void onSuccess(String html) {
                // File access lets the page pull its stylesheets from the asset folder named by
                // the base URL.
                homeWebView.getSettings().setAllowFileAccess(true);


                homeWebView.loadDataWithBaseURL("file:///android_asset/html","<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"wrap\">"+html+"</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>","text/html", "utf-8",null);

                // Set only on success, after the page load is started; from then on link taps go
                // to the overrides below.
                homeWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String link) {
                        try {
                            URL url = new URL(link);
                            if (url.getPath().startsWith("/dictionary/")) {
                                // A link with path "/dictionary/apple" gives wordName "apple".
                                // replace removes every "/dictionary/" in the path, not just the
                                // leading one.
                                String wordName = url.getPath().replace("/dictionary/", "");
                                wordRepository.loadWordByText(wordName, new ResultCallback<Word>() {
                                    @Override
                                    public void onSuccess(Word word) {
                                        if (word != null) {
                                            // The detail screen is launched with a one-word list
                                            // at index 0 and an empty type, packed in a Bundle
                                            // under the "WORD" extra.
                                            ArrayList<Word> list = new ArrayList<>();
                                            list.add(word);
                                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                                            Bundle bunle = new Bundle();
                                            bunle.putSerializable("objects", list);
                                            bunle.putInt("index", 0);
                                            bunle.putString("type", "");
                                            intent.putExtra("WORD", bunle);
                                            startActivity(intent);
                                        } else {
                                            // A null result gives a toast, and onError below does
                                            // nothing at all.
                                            Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Word word) {
                                    }
                                });
                            } else if (url.getPath().startsWith("/topic/")) {
                                // A path of "/topic/food" passes "food" to loadTopicByCode.
                                String topicName = url.getPath().replace("/topic/", "");
                                wordRepository.loadTopicByCode(topicName, new ResultCallback<Topic>() {
                                    @Override
                                    public void onSuccess(Topic topic) {
                                        if (topic != null) {
                                            // The detail screen expects a word list; a placeholder word goes with the topic
                                            Word word = new Word();
                                            ArrayList<Word> list = new ArrayList<>();
                                            list.add(word);
                                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                                            Bundle bunle = new Bundle();
                                            bunle.putSerializable("objects", list);
                                            bunle.putSerializable("topic", topic);
                                            bunle.putInt("index", 0);
                                            // The type "topic" and the extra "topic" key are what
                                            // set this launch apart from word launches, which use
                                            // an empty type.
                                            bunle.putString("type", "topic");
                                            intent.putExtra("WORD", bunle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Topic topic) {
                                    }
                                });
                            } else if (url.getPath().startsWith("/tab-topic/")) {
                                // Any path starting with "/tab-topic/" opens the topic screen; the
                                // rest of the path is ignored.
                                Intent intent = new Intent(getActivity(), TopicActivity.class);
                                startActivity(intent);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                homeWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String html) {
                // The string handed to onError is shown in the same page shell, but no
                // WebViewClient is set and the WebView's visibility is not touched here.
                homeWebView.getSettings().setAllowFileAccess(true);
                homeWebView.loadDataWithBaseURL("file:///android_asset/html","<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"wrap\">"+html+"</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>","text/html", "utf-8",null);

            }
        });
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout parameters from the layout file are
        // not applied against a container.
        rootView = inflater.inflate(R.layout.fragment_home,null);

        initViews();

        // "english-longman" gets a plain English hint; every other language, including an empty
        // one, gets the string resource.
        currentLanguage = AppPreferences.getLang(getActivity());
        if (currentLanguage.equals("english-longman"))
            MainTabActivity.instance.searchInput.setHint("Search...");
        else
            MainTabActivity.instance.searchInput.setHint(getResources().getString(R.string.search_tint_2));

        // All three helpers must exist before loadHomeContent and search run just below.
        presenter = new SearchPresenter(this,getActivity());
        htmlLoader = new DictionaryDataSource(getActivity());
        wordRepository = new WordRepository2(getActivity());

        // The home page is requested first, then the title is set and the initial top-words search
        // is made.
        loadHomeContent();
        titleText.setText("Top words");

        // Empty query with mode "top" asks for the default top list, filtered by the stored type
        // status.
        presenter.search("","top", AppPreferences.getTypeStatus(getActivity()),new ResultCallback<ArrayList<Word>>() {

            @Override
            public void onSuccess(ArrayList<Word> result) {
                // The list goes back through the presenter's deliverResults rather than straight
                // to showWordResults.
                HomeFragment.this.presenter.deliverResults(result);
            }

            @Override
            public void onError(ArrayList<Word> result) {
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Without removing the listener, the activity's search input would keep calling
        // afterTextChanged on a fragment whose views are gone.
        MainTabActivity.instance.searchInput.removeTextChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs a fresh search on every edit, so typing "cat" makes three calls: "c", "ca", "cat".
        // Any text hides the home layout, shows the close button and searches in "search" mode; an
        // empty box restores the home layout by the stored home type, hides the close button and
        // reloads the top list.
        if(s.length() > 0)
        {
            homeLayout.setVisibility(View.GONE);
            MainTabActivity.instance.closeSearchButton.setVisibility(View.VISIBLE);
            titleText.setText("Results");

            presenter.search(s.toString(),"search",AppPreferences.getTypeStatus(getActivity()),new ResultCallback<ArrayList<Word>>() {

                @Override
                public void onSuccess(ArrayList<Word> result) {
                    HomeFragment.this.presenter.deliverResults(result);
                }

                @Override
                public void onError(ArrayList<Word> result) {
                }
            });
        }else{
            String type = AppPreferences.getHomeType(getActivity());
            if(type.equals("wordday")){
                homeLayout.setVisibility(View.VISIBLE);
            }else{
                homeLayout.setVisibility(View.GONE);
            }
            MainTabActivity.instance.closeSearchButton.setVisibility(View.GONE);
            titleText.setText("Top words");
            presenter.search("","top",AppPreferences.getTypeStatus(getActivity()),new ResultCallback<ArrayList<Word>>() {

                @Override
                public void onSuccess(ArrayList<Word> result) {
                    HomeFragment.this.presenter.deliverResults(result);
                }

                @Override
                public void onError(ArrayList<Word> result) {
                }
            });
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showWordResults(final ArrayList<Word> words) {
        // A non-empty list gets a new layout manager and a new adapter each time; an empty list
        // hides the result area and shows "No results".
        if(words.size()>0){
            wordList = words;

            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());

            recyclerList.setLayoutManager(verticalLayoutManager);
            adapter = new WordAdapter(getActivity(), wordList, new WordAdapter.WordListener() {
                @Override
                public void onItemClick(Word word, final int index) {

                    // The dictionary status for the tapped word is updated with the current
                    // language before the detail screen opens.
                    htmlLoader.updateDictionaryStatus(currentLanguage, word.getId());

                    Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                    Bundle bunle = new Bundle();
                    // The whole result list goes with the tapped index, unlike WebView word links,
                    // which send a one-word list.
                    bunle.putSerializable("objects", words);
                    bunle.putInt("index", index);
                    bunle.putString("type", "");
                    intent.putExtra("WORD", bunle);
                    startActivity(intent);

                }

                @Override
                public void onResultsChanged(int count) {
                    // The adapter reports how many items remain, so a filter that leaves 0 hides
                    // the list and shows the centred no_result text; any positive count restores
                    // the list.
                    if(count==0){
                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    }else{
                        recyclerList.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLikeClick(Word word, int index) {

                }
            });
            // The RecyclerView is prepared before the adapter is attached.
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
