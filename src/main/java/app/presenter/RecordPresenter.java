/*
 * Hands a list of TopWord supplied by the caller to a CategoryListListener.
 */
package app.presenter;

import android.content.Context;

import app.data.WordRepository;
import app.data.model.TopWord;

import dictionary.english.freeapptck.view.CategoryListListener;

import java.util.ArrayList;

public class RecordPresenter {
    private CategoryListListener listener;
    private Context context;
    private WordRepository repository;

    public RecordPresenter(CategoryListListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new WordRepository(context);
    }

    public void updateResults(ArrayList<TopWord> words) {
        // The list reaches onCategoriesLoaded as given; updateResults neither copies nor filters
        // it.
        listener.onCategoriesLoaded(words);
    }
}
