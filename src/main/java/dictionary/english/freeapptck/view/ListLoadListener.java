/*
 * Callback that reports loading-state changes and delivers loaded ChapterItem lists.
 */
package dictionary.english.freeapptck.view;

import java.util.ArrayList;

import app.data.model.ChapterItem;

public interface ListLoadListener {
    void onLoadingChanged(boolean status);
    void onItemsLoaded(ArrayList<ChapterItem> items);
}
