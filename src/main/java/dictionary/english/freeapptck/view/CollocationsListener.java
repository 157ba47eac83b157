/*
 * Callback through which a collocation list is handed to the screen for display.
 */
package dictionary.english.freeapptck.view;

import app.data.model.WordDetail;

import java.util.ArrayList;

public interface CollocationsListener {

    void showCollocations(ArrayList<WordDetail> foundWords);
}
