/*
 * Forwards collocation favourite checks, count checks and content loads to its repository, with
 * each answer arriving on the caller's callback, and on request pushes loading state and details
 * into a WordDetailView. The presenter holds no state of its own, so the caller decides the order
 * of loading updates and loads.
 */
package app.presenter;

import android.content.Context;

import app.data.CollocationRepository;
import app.data.ResultCallback;
import app.data.model.WordDetail;

import dictionary.english.freeapptck.view.WordDetailView;

/**
 * Routes data requests to a CollocationRepository built from the given context. Results reach the
 * caller's callback, and the view changes only through showFavourite and showWordDetail.
 */
public class FavouritePresenter {
    private WordDetailView listView;
    private Context context;
    private CollocationRepository repository;

    public FavouritePresenter(WordDetailView listView, Context context) {
        this.listView = listView;
        this.context = context;
        repository = new CollocationRepository(context);
    }

    public void checkFavourite(int id, ResultCallback<Boolean> callback) {
        repository.isCollocationFavourite(id, callback);
    }

    public void showFavourite(Boolean isLoading) {
        listView.setLoading(isLoading);
    }

    public void showWordDetail(WordDetail item) {
        listView.showWord(item);
    }

    public void updateFavourite(int wordId, int userId, ResultCallback<Boolean> callback) {
        // Forwards both ids to checkCountByType; the Boolean answer reaches callback unchanged.
        repository.checkCountByType(wordId, userId, callback);
    }

    public void loadWordDetail(WordDetail word, ResultCallback<WordDetail> callback) {
        repository.loadCollocationContent(word, callback);
    }
}
