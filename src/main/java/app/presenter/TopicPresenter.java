package app.presenter;

import android.content.Context;

import app.data.CultureSearch;
import app.data.ResultCallback;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.view.CultureResultListener;

import java.util.ArrayList;

/**
 * Searching and showing are separate calls. The callback given to search receives the list, and
 * the caller decides when to pass it to display.
 */
public class TopicPresenter {
    private CultureResultListener resultsView;
    private Context context;
    private CultureSearch repository;

    public TopicPresenter(CultureResultListener resultsView, Context context) {
        this.resultsView = resultsView;
        this.context = context;
        repository = new CultureSearch(context);
    }

    public void display(ArrayList<WordListItem> results) {
        resultsView.showResults(results);
    }

    public void search(String query, String type, String quizNumber, ResultCallback<ArrayList<WordListItem>> callback) {
        repository.search(query, type, quizNumber, callback);
    }
}
