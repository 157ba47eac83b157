package app.presenter;

import android.content.Context;

import app.data.FavouriteRepository;
import app.data.ResultCallback;
import app.data.model.Chapter;

import dictionary.english.freeapptck.view.ThesaurusResultsListener;

import java.util.ArrayList;

/**
 * Search results reach the caller's callback as a list of Chapter. onThesaurusLoaded is the
 * separate step that hands a list to the listener.
 */
public class TopWordsPresenter {
    private ThesaurusResultsListener listener;
    private Context context;
    private FavouriteRepository repository;

    public TopWordsPresenter(ThesaurusResultsListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new FavouriteRepository(context);
    }

    public void onThesaurusLoaded(ArrayList<Chapter> results) {
        listener.showThesaurusResults(results);
    }

    public void loadThesaurus(String query, String type, String quizNumber, ResultCallback<ArrayList<Chapter>> callback) {
        repository.searchWords(query, type, quizNumber, callback);
    }
}
