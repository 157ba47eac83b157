/*
 * Forwards like checks, download checks and word-content loads to a WordRepository2, each
 * answering through the caller's callback, while applyLike and applyWord push loading state and a
 * word into a LoadingView.
 */
package app.presenter;

import android.content.Context;

import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.Word;

import dictionary.english.freeapptck.view.LoadingView;

public class SettingPresenter {
    private LoadingView listener;
    private Context context;
    private WordRepository2 repository;

    public SettingPresenter(LoadingView listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new WordRepository2(context);
    }

    public void loadLike(int id, ResultCallback<Boolean> callback) {
        repository.isFavourite(id, callback);
    }

    public void applyLike(Boolean isLoading) {
        // isLoading reaches setLoading exactly as passed.
        listener.setLoading(isLoading);
    }

    public void applyWord(Word word) {
        listener.showWord(word);
    }

    public void saveLike(String tag, int wordId, int userId, ResultCallback<Boolean> callback) {
        // Only wordId and userId are forwarded, to checkDownloaded, whose Boolean answer goes to
        // callback.
        repository.checkDownloaded(wordId, userId, callback);
    }

    /**
     * The result goes only to the callback. Call applyWord separately to display it.
     */
    public void loadWord(Word word, ResultCallback<Word> callback) {
        repository.loadWordContext(word, callback);
    }
}
