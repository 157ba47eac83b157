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
 * applyLikeState calls onLoadingChanged and showChapterItems calls onItemsLoaded, so callers never use the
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

    public void loadLikeState(int id, ResultCallback<Boolean> callback) {
        repository.checkFavourite(id, callback);
    }

    public void applyLikeState(Boolean isLoading) {
        listener.onLoadingChanged(isLoading);
    }

    public void showChapterItems(ArrayList<ChapterItem> items) {
        listener.onItemsLoaded(items);
    }

    /**
     * Needs both ids, while loadLikeState uses only one.
     */
    public void updateLikeState(int wordId, int userId, ResultCallback<Boolean> callback) {
        repository.checkStatus(wordId, userId, callback);
    }

    public void loadChapterItems(Chapter chapter, ResultCallback<ArrayList<ChapterItem>> callback) {
        repository.loadThesaurusWords(chapter, callback);
    }
}
