/*
 * Shows the thesaurus word list with a title, a pronunciation button and a favourite toggle on
 * each row, filtered by a case-insensitive title prefix. Row styling follows the night or day
 * theme read from preferences on every bind. Favourite state is read and toggled through a
 * ThesaurusRepository built from the adapter's context, and its callbacks set the like icon's
 * selected state. Pronunciation taps go to a PlayClickListener, whose playback callbacks keep the
 * running animation in playingAnimation and reach resources through getContext.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ResultCallback;
import app.data.ThesaurusRepository;
import app.data.model.Chapter;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<Chapter> allWords = new ArrayList<>();
    public ArrayList<Chapter> filteredWords = new ArrayList<>();
    /**
     * Package-private and shared by every row: written by the playback callbacks' onFinish and
     * read by onCompletion, so it holds whichever animation started last; null until the first
     * playback.
     */
    AnimationDrawable playingAnimation = null;
    private WordListener listener;
    /**
     * One repository instance serves all favourite reads and toggles for this adapter.
     */
    private ThesaurusRepository favoriteManager;

    public WordListAdapter(Context context, ArrayList<Chapter> allWords, WordListener listener) {
        this.context = context;
        this.allWords = allWords;
        this.filteredWords = allWords;
        this.listener = listener;
        this.favoriteManager = new ThesaurusRepository(this.context);
    }

    /**
     * PlayClickListener and the playback callbacks use this for toasts, resources, network and
     * permission checks.
     */
    public Context getContext() {
        return context;
    }

    // Returns the size of the filtered word list.
    @Override
    public int getItemCount() {
        return filteredWords == null ? 0 : filteredWords.size();
    }

    // Returns a filter object
    @Override
    public Filter getFilter() {
        // Same prefix filter as TopVocabularyListAdapter, except that publishResults here notifies
        // no listener of the count.
        return new Filter() {
            // 1. perform filtering in the background thread
            @Override
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString().toString().toUpperCase();

                ArrayList<Chapter> filtered;
                // Filter words based on the search query
                if (query.isEmpty()) {
                    // An empty query makes filteredWords the same object as allWords again, not a
                    // copy.
                    filtered = allWords; // Show all words if the query is empty
                } else {
                    filtered = new ArrayList<>();
                    filtered.clear(); // Clear the filtered list before adding new items
                    for (Chapter word : allWords) {

                        // Check if the word's title starts with the query (case-insensitive)
                        if (word.getTitle().toUpperCase().startsWith(query)) {
                            filtered.add(word);
                        }
                    }
                }

                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;
            }

            // 2. publish results on to the UI
            @Override
            public void publishResults(CharSequence charSequence, Filter.FilterResults results) {
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // Chapter.
                filteredWords = (ArrayList<Chapter>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (View) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_thesaurus,
                parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WordViewHolder) {
            final WordViewHolder wordViewHolder = (WordViewHolder) holder;
            // position indexes filteredWords, matching getItemCount.
            final Chapter wordInfo = filteredWords.get(position);

            if (AppPreferences.getTheme(context).equals("night")) {
                // Night rows get a fixed 44 dp height with zero margins, e.g. 132 px at density
                // 3.0; the day branch sets only backgrounds and colours.
                int height = (int) (44.0f * context.getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
                layoutParams.setMargins(0, 0, 0, 0);
                wordViewHolder.itemLayout.setLayoutParams(layoutParams);
                wordViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list_night);
                wordViewHolder.phoneticLayout.setBackgroundResource(R.drawable.border_right_item_night);
                wordViewHolder.likeLayout.setBackgroundColor(Color.parseColor("#000000"));
                wordViewHolder.wordText.setTextColor(Color.parseColor("#ffffff"));
            } else {

                wordViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list);
                wordViewHolder.phoneticLayout.setBackgroundResource(R.drawable.border_right_item);
                wordViewHolder.likeLayout.setBackgroundColor(Color.parseColor("#f9f6f6"));
                wordViewHolder.wordText.setTextColor(Color.parseColor("#042a46"));
            }
            wordViewHolder.typeText.setTextColor(Color.parseColor("#aba7a7"));
            wordViewHolder.wordText.setText(wordInfo.getTitle());
            wordViewHolder.typeText.setVisibility(View.GONE);

            // The button is hidden only when both file names are empty; if just one is empty it
            // stays visible, and a tap for that accent ends in PlayClickListener's toast.
            if (wordInfo.getSummary().length() == 0 && wordInfo.getImage().length() == 0) {
                wordViewHolder.phoneticLayout.setVisibility(View.GONE);
            } else {
                wordViewHolder.phoneticLayout.setVisibility(View.VISIBLE);
            }
            // The pronunciation preference is read on every bind; a value other than "bre" or
            // "ame" leaves the icon image unchanged and makes the play click do nothing.
            final String language = AppPreferences.getPronunciation(context);
            if (language.equals("bre")) {
                wordViewHolder.phoneticIcon.setImageResource(R.drawable.bre_icon);
            } else if (language.equals("ame")) {
                wordViewHolder.phoneticIcon.setImageResource(R.drawable.ame_icon);
            }

            // The favourite state arrives through a callback. onError leaves the icon unchanged.
            favoriteManager.checkFavourite(wordInfo.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    wordViewHolder.likeIcon.setSelected(result);
                }

                @Override
                public void onError(Boolean isLiked) {

                }
            });

            wordViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWordClick(wordInfo, position);
                }
            });

            wordViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the current selected state as 1 or 0, and the icon then takes whatever
                    // state the repository reports; on error it stays as it was.
                    favoriteManager.checkStatus(wordInfo.getId(),
                        wordViewHolder.likeIcon.isSelected() ? 1 : 0,
                        new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                wordViewHolder.likeIcon.setSelected(result);
                            }

                            @Override
                            public void onError(Boolean isLiked) {
                            }
                        }
                    );
                }
            });

            // A new PlayClickListener on each bind captures the language read above, so a changed
            // preference takes effect once the row is bound again.
            wordViewHolder.phoneticLayout.setOnClickListener(new PlayClickListener(this, language, wordInfo, wordViewHolder));
        }
    }

    /**
     * Only taps on the row's item container reach this listener; favourite and pronunciation taps
     * are handled inside the adapter.
     */
    public abstract static class WordListener {
        public abstract void onWordClick(Chapter wordInfo, int position);
    }


    public class WordViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemContainer;
        public RelativeLayout itemLayout,phoneticLayout,likeLayout;
        public TextView wordText, typeText;
        public ImageView likeIcon, phoneticIcon;
        public ProgressBar phoneticProgress;
        /**
         * Every id looked up here must exist in adapter_item_thesaurus, because binding and the
         * playback callbacks use these views without null checks.
         */
        public WordViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rlItem);
            phoneticLayout = view.findViewById(R.id.rlPhatAm);
            wordText = view.findViewById(R.id.tvWord);
            typeText = view.findViewById(R.id.tvType);
            itemContainer = view.findViewById(R.id.lnItem);
            likeLayout = view.findViewById(R.id.rlLike);
            likeIcon = view.findViewById(R.id.ivLike);
            phoneticIcon = view.findViewById(R.id.ivPhatAm);
            phoneticProgress = view.findViewById(R.id.progressBarPhatAm);
        }
    }
}
