/*
 * Forwards version checks and word searches to a WordStore created in the constructor, and passes
 * messages and result lists to a WordResultsListener unchanged.
 */
package app.presenter;

import android.content.Context;

import app.data.ResultCallback;
import app.data.WordStore;
import app.data.model.Word;

import dictionary.english.freeapptck.view.WordResultsListener;

import java.util.ArrayList;

/**
 * WordStore answers through the caller's callbacks. The listener only receives what the caller
 * passes to showMessage or deliverResults.
 */
public class SearchPresenter {

    private WordResultsListener listener;
    private Context context;
    private WordStore repository;

    public SearchPresenter(WordResultsListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new WordStore(context);
    }

    public void checkVersion(String version, ResultCallback<String> callback) {
        // The version string is forwarded as given; the store's String answer reaches callback.
        repository.fetchVersion(version, callback);
    }

    public void showMessage(String message) {
        listener.showMessage(message);
    }

    public void deliverResults(ArrayList<Word> words) {
        listener.showWordResults(words);
    }

    public void search(String query, String type, String quizNumber, ResultCallback<ArrayList<Word>> callback) {
        // query, type and quizNumber go to searchWords unchanged; none are checked or defaulted
        // here.
        repository.searchWords(query, type, quizNumber, callback);
    }
}
