/*
 * Callback that hands over a list of TopWord entries once they are loaded.
 */
package dictionary.english.freeapptck.view;

import java.util.ArrayList;

import app.data.model.TopWord;

public interface CategoryListListener {
  void onCategoriesLoaded(ArrayList<TopWord> categories);
}
