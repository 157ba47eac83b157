/*
 * Screen contract for toggling a loading state and showing one word.
 */
package dictionary.english.freeapptck.view;

import app.data.model.Word;

public interface LoadingView {
    void setLoading(boolean loading);

    void showWord(Word word);
}
