/*
 * Shows a vocabulary word list whose rows can be narrowed by a case-insensitive title prefix. The
 * full list and the shown list start as the same object; the Filter builds a new matching list on
 * a worker thread and publishResults swaps it in, refreshes the rows and tells the WordListener
 * how many remain. Words with a count of 0 are shown greyed out and cannot be clicked, and the
 * other words report clicks to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.WordList;
import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class TopVocabularyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<WordList> allWords = new ArrayList<>();
    /**
     * The list the RecyclerView shows; publishResults replaces it instead of editing it, and it is
     * public, so outside code can read the current matches.
     */
    public ArrayList<WordList> filteredWords = new ArrayList<>();
    private WordListener listener;

    public TopVocabularyListAdapter(Context context, ArrayList<WordList> allWords, WordListener listener) {
        this.context = context;
        this.allWords = allWords;
        // Both fields refer to the same list until the first non-empty filter result replaces
        // filteredWords.
        this.filteredWords = allWords;
        this.listener = listener;
    }

    // Returns the size of the filtered word list.
    @Override
    public int getItemCount() {
        return filteredWords == null ? 0 : filteredWords.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; it keeps no state between queries beyond the adapter
        // fields it reads and writes.
        return new Filter() {
            @Override
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString().toString().toUpperCase();
                ArrayList<WordList> filteredWords;

                // An empty query returns allWords itself, not a copy, so after clearing the search
                // both fields are the same list again.
                if (query.isEmpty()) {
                    filteredWords = allWords; // Show all words if the query is empty
                } else {
                    filteredWords = new ArrayList<>();
                    filteredWords.clear();
                    for (WordList word : allWords) {
                        // Prefix match on upper-cased text: query "ab" becomes "AB" and keeps
                        // "Absent" and "able" but not "cab", in allWords order.
                        if (word.getTitle().toUpperCase().startsWith(query)) {
                            filteredWords.add(word);
                        }
                    }
                }

                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filteredWords;
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, Filter.FilterResults results) {
                // publishResults runs on the UI thread under the Filter contract, so swapping the
                // list and notifying here stays in step with the RecyclerView.
                filteredWords = (ArrayList<WordList>) results.values;
                notifyDataSetChanged();
                // The listener gets the number of matches, e.g. 0 when no title starts with the
                // query.
                listener.onFilterResult(filteredWords.size());
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // position indexes filteredWords, the same list getItemCount measures.
            final WordList word = filteredWords.get(position);
            itemViewHolder.wordText.setText(word.getTitle());
            itemViewHolder.frequencyText.setText(word.getSubtitle());
            itemViewHolder.typeText.setText(word.getDescription());
            // A count of 0 greys the row and removes its click listener; the else branch has to
            // restore both because holders are reused for other words.
            if (word.getCount() == 0) {
                // Disabled words are greyed out and not clickable
                itemViewHolder.wordText.setTextColor(Color.parseColor("#c6c6c6"));
                itemViewHolder.frequencyText.setTextColor(Color.parseColor("#c6c6c6"));
                itemViewHolder.typeText.setTextColor(Color.parseColor("#c6c6c6"));
                itemViewHolder.itemLayout.setOnClickListener(null);
            } else {
                itemViewHolder.wordText.setTextColor(itemViewHolder.defaultWordColor);
                itemViewHolder.frequencyText.setTextColor(itemViewHolder.defaultFrequencyColor);
                itemViewHolder.typeText.setTextColor(itemViewHolder.defaultTypeColor);
                itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index in filteredWords at bind time, captured as final.
                        listener.onWordClick(word, position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_top_vocabulary_list,
                parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Callbacks the screen supplies: one for filter result counts, one for taps on enabled words.
     */
    public abstract static class WordListener {
        // Called with the number of words left after filtering
        public abstract void onFilterResult(int count);

        public abstract void onWordClick(WordList word, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView wordText;
        public TextView frequencyText;
        public TextView typeText;
        private ColorStateList defaultWordColor;
        private ColorStateList defaultFrequencyColor;
        private ColorStateList defaultTypeColor;

        public ItemViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rlItem);
            wordText = view.findViewById(R.id.tvWord);
            frequencyText = view.findViewById(R.id.tvFre);
            typeText = view.findViewById(R.id.tvType);
            // Default colours are taken right after inflation, before any greying, so a recycled
            // row can be reset to them.
            defaultWordColor = wordText.getTextColors();
            defaultFrequencyColor = frequencyText.getTextColors();
            defaultTypeColor = typeText.getTextColors();
        }
    }
}
