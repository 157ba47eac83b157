/*
 * Callback pair for toggling a loading state and presenting one word-list result.
 */
package dictionary.english.freeapptck.view;

import app.data.model.WordListItem;

public interface WordDetailCallback {

    void setLoading(boolean loading);
    void showWordResult(WordListItem item);
}
