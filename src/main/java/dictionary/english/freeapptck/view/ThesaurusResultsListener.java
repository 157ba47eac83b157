/*
 * Callback a thesaurus screen implements to receive chapters to display.
 */
package dictionary.english.freeapptck.view;

import app.data.model.Chapter;

import java.util.ArrayList;

public interface ThesaurusResultsListener {
    void showThesaurusResults(ArrayList<Chapter> chapters);
}
