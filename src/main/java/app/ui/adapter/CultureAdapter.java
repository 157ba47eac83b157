/*
 * Lists culture word entries in a RecyclerView with prefix search, per-row pronunciation playback
 * and a favourite toggle. items holds the full list and displayedWords the subset currently shown;
 * the Filter builds a subset from items, and publishResults swaps it in and reports the count to
 * the CultureListener. Each bind styles the row for the night or day theme and fills in its text.
 * It also wires the row tap to the listener, the pronunciation area to an AudioClickListener and
 * the like area to CultureStore. The package-private animation field is shared with the playback
 * listeners, so one callback can start a wave animation and another can stop it.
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

import app.data.CultureStore;
import app.data.ResultCallback;
import app.data.model.WordListItem;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class CultureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private CultureListener listener;
    /**
     * Favourite state is read and changed through ResultCallback rather than by return values.
     */
    private CultureStore likeManager;
    /**
     * Unfiltered source for every search. The constructor replaces this empty default with the
     * caller's list.
     */
    private ArrayList<WordListItem> items= new ArrayList<>();
    /**
     * Starts as the same list object as items. After filtering it is either a new list or, for an
     * empty query, items again.
     */
    public ArrayList<WordListItem> displayedWords;
    /**
     * Set by a playback listener's onFinish and stopped in onCompletion. There is one field for
     * the whole adapter, so a newer playback replaces the reference.
     */
    AnimationDrawable animation = null;
    public CultureAdapter(Context context, ArrayList<WordListItem> items, CultureListener listener) {
        super();
        this.context = context;
        this.items= items;
        displayedWords = items;
        this.listener = listener;
        this.likeManager= new CultureStore(this.context);

    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list.
        return (null != displayedWords ?  displayedWords.size() : 0);
    }
    @Override public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // Upper-casing both the query and each word makes the match case-insensitive; for
                // example, "ch" matches "Christmas".
                String query = charSequence.toString().toUpperCase();
                ArrayList<WordListItem> filteredResults = new ArrayList<>();
                if(query.isEmpty()){
                    // An empty query returns the full list object itself, not a copy.
                    filteredResults = items;
                }else{
                    filteredResults.clear();
                    // Keeps the original order and matches only at the start of a word, not inside
                    // it.
                    for (WordListItem wordListItem:items){
                        if(wordListItem.getWord().toUpperCase().startsWith(query)){
                            filteredResults.add(wordListItem);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResults;
                return filterResults;

            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the whole list and refreshes every row; no per-item change notifications
                // are sent.
                displayedWords = (ArrayList<WordListItem>) filterResults.values;
                notifyDataSetChanged();
                // Reports the number of matches to the host after every filter pass, including an
                // empty query.
                listener.onResultsCount(displayedWords.size());

            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CultureViewHolder) {
            final CultureViewHolder viewHolder = (CultureViewHolder) holder;
            // The position indexes the filtered list, not items.
            final WordListItem item = displayedWords.get(position);
            // The night theme also sets the row to 44 dp high with no margins; the day branch
            // leaves the layout params as they are.
            if (AppPreferences.getTheme(context).equals("night")) {
                //set css layout item
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (44 * context.getResources().getDisplayMetrics().density));
                params.setMargins(0, 0, 0, 0);
                viewHolder.layoutItem.setLayoutParams(params);
                //set css item
                viewHolder.layoutItem.setBackgroundResource(R.drawable.bg_item_word_list_night);
                viewHolder.layoutPronounce.setBackgroundResource(R.drawable.border_right_item_night);
                viewHolder.likeLayout.setBackgroundColor(Color.parseColor("#000000"));
                viewHolder.wordText.setTextColor(Color.parseColor("#ffffff"));
            }
            else{
                viewHolder.layoutItem.setBackgroundResource(R.drawable.bg_item_word_list);
                viewHolder.layoutPronounce.setBackgroundResource(R.drawable.border_right_item);
                viewHolder.likeLayout.setBackgroundColor(Color.parseColor("#f9f6f6"));
                viewHolder.wordText.setTextColor(Color.parseColor("#042a46"));
            }
            //set css phien am
            viewHolder.typeText.setTextColor(Color.parseColor("#aba7a7"));

            viewHolder.wordText.setText(item.getWord());
            // The secondary line shows getBre().
            viewHolder.typeText.setText(item.getBre());
            // The play area is hidden only when both audio names are empty; these are the same two
            // fields AudioClickListener reads.
            if (item.getAme().length() == 0 && item.getStatus().length() == 0) {
                viewHolder.layoutPronounce.setVisibility(View.GONE);
            } else {
                viewHolder.layoutPronounce.setVisibility(View.VISIBLE);
            }
            // Read on every bind and captured in the click listener, so a preference change
            // reaches each row when it is next bound.
            final String sourceType = AppPreferences.getPronunciation(context);
            // For values other than bre or ame the icon keeps whatever image the recycled view
            // last had.
            if (sourceType.equals("bre")) {
                viewHolder.pronounceIcon.setImageResource(R.drawable.bre_icon);
            } else if (sourceType.equals("ame")) {
                viewHolder.pronounceIcon.setImageResource(R.drawable.ame_icon);
            }
            // If the lookup errors, the like icon keeps its previous selected state.
            likeManager.isFavourite(item.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    viewHolder.likeIcon.setSelected(result);
                }

                @Override
                public void onError(Boolean error) {

                }
            });
            // Makes the icon visible again in case a recycled view was left with it hidden by
            // onPrepare.
            viewHolder.pronounceIcon.setVisibility(View.VISIBLE);
            viewHolder.phoneticText.setText("");
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position from bind time, which can be out of date if the list
                    // changes without a rebind.
                    listener.onWordClick(item, position);
                }
            });

            // A new listener on each bind ties playback to this item and holder.
            viewHolder.layoutPronounce.setOnClickListener(new AudioClickListener(this, sourceType, item, viewHolder));
            viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected = viewHolder.likeIcon.isSelected();
                    // Sends the current state as 1 or 0, and the icon changes only when the
                    // store's answer arrives.
                    likeManager.queryFavouriteState(item.getId(), isSelected ? 1 : 0, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            viewHolder.likeIcon.setSelected(result);
                        }

                        @Override
                        public void onError(Boolean t) {

                        }
                    });
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View front = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_culture, parent, false);


        return new CultureViewHolder(front);
    }


    public abstract static class CultureListener {
        public abstract void onWordClick(WordListItem item, int position);

        public abstract void onResultsCount(int value);
    }

    /**
     * Looks up the row's views once, at inflation. The playback listeners reach pronounceIcon and
     * pronounceProgress through this holder.
     */
    public class CultureViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layoutItem, layoutPronounce, likeLayout;
        public TextView wordText, typeText, phoneticText;
        public LinearLayout itemContainer;
        public ImageView pronounceIcon, likeIcon;
        public ProgressBar pronounceProgress;

        public CultureViewHolder(View view) {
            super(view);
            layoutItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            layoutPronounce = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            wordText = (TextView) view.findViewById(R.id.tvWord);
            typeText = (TextView) view.findViewById(R.id.tvType);
            phoneticText = (TextView) view.findViewById(R.id.tvPhienam);
            itemContainer = (LinearLayout) view.findViewById(R.id.lnItem);
            pronounceIcon = (ImageView) view.findViewById(R.id.ivPhatAm);
            likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            likeLayout = (RelativeLayout) view.findViewById(R.id.rlLike);
            pronounceProgress = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);

        }
    }
}
