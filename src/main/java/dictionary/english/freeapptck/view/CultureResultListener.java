/*
 * Callback through which search results reach the screen that shows them.
 */
package dictionary.english.freeapptck.view;

import app.data.model.WordListItem;

import java.util.ArrayList;

public interface CultureResultListener {
    void showResults(ArrayList<WordListItem> results);
}
