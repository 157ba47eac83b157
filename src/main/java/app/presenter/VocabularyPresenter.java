/*
 * Forwards favourite checks, favourite-state queries and content loads for WordListItem entries to
 * a CultureStore built in the constructor, and lets the caller push loading state and a result
 * into a WordDetailCallback.
 */
package app.presenter;

import android.content.Context;

import app.data.CultureStore;
import app.data.ResultCallback;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.view.WordDetailCallback;

/**
 * CultureStore lookups answer through the supplied callback. The listener is reached only by
 * applyFavourite and showWordResult.
 */
public class VocabularyPresenter {
    private WordDetailCallback listener;
    private Context context;
    private CultureStore repository;

    public VocabularyPresenter(WordDetailCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new CultureStore(context);
    }

    public void checkFavourite(int id, ResultCallback<Boolean> callback) {
        // Needs only the item id; toggleFavourite also passes userId.
        repository.isFavourite(id, callback);
    }

    public void applyFavourite(Boolean isLoading) {
        listener.setLoading(isLoading);
    }

    public void showWordResult(WordListItem wordResult) {
        listener.showWordResult(wordResult);
    }

    public void toggleFavourite(int id, int userId, ResultCallback<Boolean> callback) {
        // Forwards both ids to queryFavouriteState; callback gets its Boolean answer, and the
        // listener is not updated here.
        repository.queryFavouriteState(id, userId, callback);
    }

    public void loadWord(WordListItem item, ResultCallback<WordListItem> callback) {
        repository.loadCultureContent(item, callback);
    }
}
