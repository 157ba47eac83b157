/*
 * Binds dictionary Word rows for a search list, showing each row's word, type, phonetic text, a
 * pronunciation button and a favourite icon. Each bind applies the current night or day theme and
 * asks WordRepository2 for the word's favourite state, which sets the icon through a callback. A
 * tap on the favourite area first notifies WordListener.onLikeClick. It then passes the icon's
 * current state to checkDownloaded and shows the returned state. Pronunciation taps go to a
 * WordAudioClickListener built from this adapter, the pronunciation preference, the word and the
 * holder. A case-insensitive prefix filter replaces filteredItems and reports the new count.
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
import app.data.WordRepository2;
import app.data.model.Word;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full source list; the constructor replaces it with the caller's reference, and filtering
     * only reads it.
     */
    private ArrayList<Word> items = new ArrayList<>();

    /**
     * Holds the rows shown; it starts as the same list as items and is replaced each time a filter
     * result is published.
     */
    public ArrayList<Word> filteredItems;

    private WordListener listener;
    private Context context;
    /**
     * Supplies the favourite lookup and the favourite toggle used in onBindViewHolder.
     */
    private WordRepository2 dataManager;
    AnimationDrawable playingAnimation = null ;

    public WordAdapter(final Context context, ArrayList<Word> items, WordListener listener) {
        this.context = context;
        this.items = items;
        filteredItems = items;
        this.listener = listener;
        dataManager = new WordRepository2(context);
    }

    /**
     * WordAudioClickListener uses this context for resources, toasts and dialogs.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Query and word are both uppercased, so the match is a case-insensitive prefix
                // test; "ca" keeps "Cat" and drops "Scar".
                charString = charString.toUpperCase();
                ArrayList<Word> result;
                if (charString.isEmpty()) {
                    result = items;
                }
                else {
                    ArrayList<Word> filterList = new ArrayList<Word>();
                    filterList.clear();
                    for (Word row : items) {
                        // Every entry in items, and its word, must be non-null here, because each
                        // row is read without a check.
                        if (row.getWord().toUpperCase().startsWith(charString)) {
                            filterList.add(row);
                        }
                    }
                    result = filterList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls this on the main thread; notifyDataSetChanged rebinds every visible
                // row from the new list.
                filteredItems =  (ArrayList<Word>) filterResults.values;
                notifyDataSetChanged();
                listener.onResultsChanged(filteredItems.size());
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WordViewHolder) {
            final WordViewHolder populatedViewHolder = (WordViewHolder) holder;
            final Word word = filteredItems.get(position);
            if(AppPreferences.getTheme(context).equals("night")){
                // The night row height is 44dp converted to pixels, so a density of 2.0 gives 88
                // px, with zero margins; only this branch sets layout params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(44* (context.getResources().getDisplayMetrics().density)));
                params.setMargins(0, 0, 0, 0);
                populatedViewHolder.itemLayout.setLayoutParams(params);
                populatedViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list_night);
                populatedViewHolder.phoneticLayout.setBackgroundResource(R.drawable.border_right_item_night);
                populatedViewHolder.likeLayout.setBackgroundColor(Color.parseColor("#000000"));
                populatedViewHolder.wordText.setTextColor(Color.parseColor("#ffffff"));
            }
            else{
                populatedViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list);
                populatedViewHolder.phoneticLayout.setBackgroundResource(R.drawable.border_right_item);
                populatedViewHolder.likeLayout.setBackgroundColor(Color.parseColor("#f9f6f6"));
                populatedViewHolder.wordText.setTextColor(Color.parseColor("#042a46"));
            }
            populatedViewHolder.typeText.setTextColor(Color.parseColor("#aba7a7"));
            populatedViewHolder.wordText.setText(word.getWord());
            populatedViewHolder.typeText.setText(word.getType());
            populatedViewHolder.audioIcon.setVisibility(View.VISIBLE);
            // getPhonetic must be non-null; a phonetic "kæt" is shown as "/kæt/", and an empty one
            // clears the text.
            if(word.getPhonetic().length()>0){
                populatedViewHolder.phoneticText.setText("/"+word.getPhonetic()+"/");
            }
            else{
                populatedViewHolder.phoneticText.setText("");
            }
            // Hide the pronunciation button when the word has no audio at all
            if(word.getBreAudio().length()==0 && word.getAmeAudio().length()==0){
                populatedViewHolder.phoneticLayout.setVisibility(View.GONE);
            }
            else{
                populatedViewHolder.phoneticLayout.setVisibility(View.VISIBLE);
            }


            // Only "bre" and "ame" set an icon. Any other value leaves the icon unchanged, and
            // WordAudioClickListener ignores that value too.
            final String type = AppPreferences.getPronunciation(context);
            if(type.equals("bre")){
                populatedViewHolder.audioIcon.setImageResource(R.drawable.bre_icon);
            }
            else if(type.equals("ame")){
                populatedViewHolder.audioIcon.setImageResource(R.drawable.ame_icon);
            }
            // The favourite state is looked up by word id on every bind, and the icon is set when
            // the callback succeeds. onError does nothing, so the icon keeps the holder's earlier
            // state.
            dataManager.isFavourite(word.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    populatedViewHolder.likeIcon.setSelected(result);
                }

                @Override
                public void onError(Boolean error) {

                }
            });
            populatedViewHolder.wordContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(word, position);
                }
            });
            // A new click listener is made on each bind, so it always carries this row's word and
            // holder.
            populatedViewHolder.phoneticLayout.setOnClickListener(new WordAudioClickListener(this, type, word, populatedViewHolder));
            populatedViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is notified before the repository call; the icon's state is read
                    // before the callback changes it.
                    listener.onLikeClick(word, position);
                    boolean state = populatedViewHolder.likeIcon.isSelected();
                    // The current state goes as 1 if the icon is selected and 0 if not; a selected
                    // icon sends 1, and the returned Boolean becomes the new selection.
                    dataManager.checkDownloaded(word.getId(), (state?1:0), new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            populatedViewHolder.likeIcon.setSelected(result);
                        }

                        @Override
                        public void onError(Boolean error) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Callbacks the host supplies for the filtered count, a tap on a row, and a tap on its
     * favourite control.
     */
    public static abstract class WordListener {
        public abstract void onResultsChanged(int number);
        public abstract void onItemClick(Word word, int position);
        public abstract void onLikeClick(Word word, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter has a single view type, so every row uses this layout and viewType is not
        // checked.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_word, parent, false);
        return new WordViewHolder(view);
    }

    /**
     * Views are looked up once per holder; the fields are public so WordAudioClickListener can
     * reach them, including audioProgress and audioIcon, through the holder it is given.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public RelativeLayout phoneticLayout;
        public RelativeLayout likeLayout;
        public LinearLayout wordContainer;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public ImageView audioIcon;
        public ImageView likeIcon;
        public ProgressBar audioProgress;

        public WordViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlItem);
            phoneticLayout = itemView.findViewById(R.id.rlPhatAm);
            wordText = itemView.findViewById(R.id.tvWord);
            typeText = itemView.findViewById(R.id.tvType);
            phoneticText = itemView.findViewById(R.id.tvPhienam);
            wordContainer = itemView.findViewById(R.id.lnItem);
            audioIcon = itemView.findViewById(R.id.ivPhatAm);
            likeLayout = itemView.findViewById(R.id.rlLike);
            likeIcon = itemView.findViewById(R.id.ivLike);
            audioProgress = itemView.findViewById(R.id.progressBarPhatAm);
        }
    }

}
