package app.presenter;

import android.content.Context;

import app.data.CollocationListRepository;
import app.data.ResultCallback;
import app.data.model.WordDetail;

import dictionary.english.freeapptck.view.CollocationsListener;

import java.util.ArrayList;

/**
 * Search results come back only through the caller's callback. Handing them to the listener is a
 * separate step the caller takes with deliverCollocations.
 */
public class HistoryPresenter {
    private CollocationsListener listener;
    private Context context;
    private CollocationListRepository repository;

    public HistoryPresenter(CollocationsListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        repository = new CollocationListRepository(context);
    }

    public void deliverCollocations(ArrayList<WordDetail> list) {
        listener.showCollocations(list);
    }

    /**
     * All three filter strings are passed on unchanged.
     */
    public void loadCollocations(String query, String type, String quizNumber, ResultCallback<ArrayList<WordDetail>> callback) {
        repository.searchCollocations(query, type, quizNumber, callback);
    }
}
