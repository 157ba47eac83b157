/*
 * Forwards favourite, download and word-content requests to a WordRepository2 created in the
 * constructor, with each answer delivered to the callback the caller passes in; the presenter
 * keeps no state beyond its three fields.
 */
package app.presenter;

import android.content.Context;

import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.Word;

import dictionary.english.freeapptck.view.StatusListener;

/**
 * Built on WordRepository2 like SettingPresenter, but the view calls go to a StatusListener:
 * showFavorite reaches onStatusChanged and showWord reaches onItemSelected.
 */
public class AccountPresenter {
    private StatusListener listener;
    private Context context;
    private WordRepository2 repository;

    public AccountPresenter(StatusListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // Each presenter builds its own repository from the context it receives.
        repository = new WordRepository2(context);
    }

    public void loadFavorite(int id, ResultCallback<Boolean> callback) {
        repository.isFavourite(id, callback);
    }

    public void showFavorite(Boolean isLoading) {
        listener.onStatusChanged(isLoading);
    }

    public void showWord(Word word) {
        listener.onItemSelected(word);
    }

    public void toggleFavorite(String tag, int wordId, int userId, ResultCallback<Boolean> callback) {
        // Forwards only wordId and userId to checkDownloaded; the Boolean answer reaches callback,
        // and nothing here updates the listener.
        repository.checkDownloaded(wordId, userId, callback);
    }

    public void loadWordContent(Word word, ResultCallback<Word> callback) {
        repository.loadWordContext(word, callback);
    }
}
