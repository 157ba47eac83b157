/*
 * Callback that reports a boolean status change and a selected Word.
 */
package dictionary.english.freeapptck.view;

import app.data.model.Word;

public interface StatusListener {
  void onStatusChanged(boolean status);
  void onItemSelected(Word word);
}
