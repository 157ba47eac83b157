package app.presenter;

import android.content.Context;

import app.data.ResultCallback;
import app.data.ThesaurusRepository;
import app.data.model.Chapter;
import app.data.model.ChapterItem;

import dictionary.english.freeapptck.view.ListLoadListener;

import java.util.ArrayList;

/**
 * Repository calls return through callbacks. Listener methods have different names here:
 * setLoading calls onLoadingChanged and showItems calls onItemsLoaded, so callers never use the
 * listener directly.
 */
public class QuizPresenter {
    private ListLoadListener listener;
    private Context context;
    private ThesaurusRepository repository;

    public QuizPresenter(ListLoadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new ThesaurusRepository(context);
    }

    public void checkFavourite(int id, ResultCallback<Boolean> callback) {
        repository.checkFavourite(id, callback);
    }

    public void setLoading(Boolean isLoading) {
        listener.onLoadingChanged(isLoading);
    }

    public void showItems(ArrayList<ChapterItem> items) {
        listener.onItemsLoaded(items);
    }

    /**
     * Needs both ids, while checkFavourite uses only one.
     */
    public void checkStatus(int wordId, int userId, ResultCallback<Boolean> callback) {
        repository.checkStatus(wordId, userId, callback);
    }

    public void loadThesaurusWords(Chapter chapter, ResultCallback<ArrayList<ChapterItem>> callback) {
        repository.loadThesaurusWords(chapter, callback);
    }
}
