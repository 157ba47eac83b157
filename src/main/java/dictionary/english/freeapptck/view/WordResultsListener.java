/*
 * Callback a word screen implements to receive word results or messages.
 */
package dictionary.english.freeapptck.view;

import app.data.model.Word;

import java.util.ArrayList;

public interface  WordResultsListener {
    void showWordResults(ArrayList<Word> words);
    void showMessage(String message);
}
