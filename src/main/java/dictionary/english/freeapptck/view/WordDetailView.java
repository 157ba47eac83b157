/*
 * View contract for showing a loading state and displaying one word's details.
 */
package dictionary.english.freeapptck.view;

import app.data.model.WordDetail;

public interface WordDetailView {

    void setLoading(boolean loading);
    void showWord(WordDetail word);
}
