/*
 * Shows a filterable list of saved entries, each of the kind "dictionary", "thesaurus",
 * "collocation" or "culture", with the kind chosen by the entry's title. getEntryWord picks the
 * display word from the sub-object for that kind, and both the filter and the bind step use it.
 * Filtering replaces filteredItems, which getItemCount and onBindViewHolder read, while
 * sourceItems keeps the full list. Row and menu taps go to the ItemActionListener. Pronunciation
 * taps go to a PronunciationClickListener, which reaches the context through getContext and may
 * store its running animation in speakerAnimation.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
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

import app.data.WordRepository2;
import app.data.model.Entry;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class MyVocabularyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * The list shown now. It starts as the same list object as sourceItems and is replaced by a
     * new list whenever a non-empty filter runs.
     */
    public ArrayList<Entry> filteredItems;
    private ArrayList<Entry> sourceItems = new ArrayList<Entry>();
    private ItemActionListener listener;
    /**
     * PronunciationDownloadCallback sets this when streamed audio starts and stops it on
     * completion. There is one field for the whole adapter, so a later streaming playback replaces
     * the earlier reference.
     */
    AnimationDrawable speakerAnimation = null;
    private WordRepository2 dataHelper;

    public MyVocabularyAdapter(Context context, ArrayList<Entry> items, ItemActionListener listener) {
        this.context = context;
        this.sourceItems = items;
        this.filteredItems = items;
        this.listener = listener;
        dataHelper = new WordRepository2(context);
    }

    /**
     * Static accessor that lets the pronunciation listener and callbacks, which live in separate
     * classes, reach the private context.
     */
    public static Context getContext(MyVocabularyAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {

        // Counts the filtered list, not the source, so row positions always index into
        // filteredItems. A null list shows no rows.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    /**
     * Receives row taps and "more" menu taps. The menu callback also gets the more icon view.
     */
    public abstract static class ItemActionListener {
        public abstract void onItemClick(Entry entry, int position);
        public abstract void onItemMenuClick(Entry entry, int position, View item);
    }

    public class MyVocabularyHolder extends RecyclerView.ViewHolder {
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public TextView typeShowText;
        public ImageView pronounceIcon;
        public ImageView moreIcon;
        public ImageView cloudDoneIcon;
        public ProgressBar pronounceProgress;
        public ProgressBar cloudProgress;
        public RelativeLayout itemLayout;
        public RelativeLayout pronounceLayout;
        public RelativeLayout moreLayout;

        public MyVocabularyHolder(View itemView) {
            super(itemView);
            pronounceLayout = itemView.findViewById(R.id.rlPhatAm);
            cloudProgress = itemView.findViewById(R.id.progressBarCloud);
            wordText = itemView.findViewById(R.id.tvWord);
            typeText = itemView.findViewById(R.id.tvType);
            phoneticText = itemView.findViewById(R.id.tvPhienam);
            itemLayout = itemView.findViewById(R.id.rlItem);
            pronounceIcon = itemView.findViewById(R.id.ivPhatAm);
            pronounceProgress = itemView.findViewById(R.id.progressBarPhatAm);
            typeShowText = itemView.findViewById(R.id.tvTypeShow);
            moreLayout = itemView.findViewById(R.id.rlMore);
            moreIcon = itemView.findViewById(R.id.ivMore);
            cloudDoneIcon = itemView.findViewById(R.id.ivCloudDone);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // The query is upper-cased once here and each word is upper-cased in the loop, so
                // matching ignores case.
                String charString = charSequence.toString().toString().toUpperCase();
                ArrayList<Entry> result;
                // An empty query restores the full source list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = sourceItems;
                } else {
                    ArrayList<Entry> filteredList = new ArrayList<Entry>();
                    filteredList.clear();
                    for (Entry row : sourceItems) {
                        // Matches only the start of the entry's word, read from the sub-object for its kind.
                        // For example, "AP" matches "apple" but not "grape".
                        if (getEntryWord(row).toUpperCase().startsWith(charString)) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter delivers this on the main thread after performFiltering. The cast holds
                // because performFiltering only ever puts an ArrayList<Entry> into values.
                filteredItems = (ArrayList<Entry>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private static String getEntryWord(Entry entry) {
        // The title must be non-null, since equals is called on it. Any title other than the four
        // known kinds yields an empty word, so such entries never match a non-empty query and show
        // a blank word.
        if (entry.getTitle().equals("dictionary")) {
            return entry.getDetail().getWord();
        } else if (entry.getTitle().equals("thesaurus")) {
            return entry.getAudio().getTitle();
        } else if (entry.getTitle().equals("collocation")) {
            return entry.getStatus().getWord();
        } else if (entry.getTitle().equals("culture")) {
            return entry.getState().getWord();
        }
        return "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_vocabulary_list_item, viewGroup, false);
        return new MyVocabularyHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {

        if (holder instanceof MyVocabularyHolder) {
            final MyVocabularyHolder detailHolder = (MyVocabularyHolder) holder;
            String theme = AppPreferences.getTheme(context);
            // The night theme fixes the row height at 44 dp converted to pixels, which is 88 px at
            // density 2.0. The bottom margin works out to 0 px at any density.
            if (theme.equals("night")) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * context.getResources().getDisplayMetrics().density));
                int marginPx = (int) (0 * context.getResources().getDisplayMetrics().density);
                params.setMargins(0, 0, 0, marginPx);

                detailHolder.itemLayout.setLayoutParams(params);
                detailHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list_night);
                detailHolder.wordText.setTextColor(Color.parseColor("#ffffff"));
                detailHolder.typeText.setTextColor(Color.parseColor("#aba7a7"));

            }

            // type, phonetic and audioName stay empty unless the entry's kind sets them. Only
            // "dictionary" fills phonetic, and "thesaurus" leaves type empty.
            String type = "";
            String phonetic = "";
            final Entry entry = filteredItems.get(listPosition);
            String word = getEntryWord(entry);
            String audioName = "";
            if (entry.getTitle().equals("dictionary")) {
                type = entry.getDetail().getType();
                phonetic = entry.getDetail().getPhonetic();
                audioName = entry.getDetail().getAudioFileName();

                // The short badge marks the kind: W, T, Co or Cu.
                detailHolder.typeShowText.setText("W");
            } else if (entry.getTitle().equals("thesaurus")) {
                audioName = entry.getAudio().getSummary();
                detailHolder.typeShowText.setText("T");
            } else if (entry.getTitle().equals("collocation")) {
                type = entry.getStatus().getBre();
                audioName = entry.getStatus().getAme();
                detailHolder.typeShowText.setText("Co");
            } else if (entry.getTitle().equals("culture")) {
                type = entry.getState().getBre();
                audioName = entry.getState().getAme();
                detailHolder.typeShowText.setText("Cu");
            }

            // The word is parsed as HTML, so any markup in it is rendered, not shown as text.
            detailHolder.wordText.setText(Html.fromHtml(word));
            detailHolder.typeText.setText(type);


            // The cloud icon is selected only when the subtitle equals AppConfig.STATUS_SUCCESS.
            // The else branch clears it so a recycled holder does not keep an earlier row's state.
            if (entry.getSubtitle() != null && entry.getSubtitle().equals(AppConfig.STATUS_SUCCESS)) {
                detailHolder.cloudDoneIcon.setSelected(true);
            } else {
                detailHolder.cloudDoneIcon.setSelected(false);
            }

            detailHolder.pronounceIcon.setVisibility(View.VISIBLE);
            // A phonetic of "ipa" becomes "/ipa/". An empty one clears any text left by a recycled
            // holder.
            if (phonetic.length() > 0) {
                detailHolder.phoneticText.setText("/" + phonetic + "/");
            } else {
                detailHolder.phoneticText.setText("");
            }
            // Both the pronunciation area and the phonetic text are set to GONE at the end of each
            // bind, whatever was filled into them above.
            detailHolder.pronounceLayout.setVisibility(View.GONE);
            detailHolder.phoneticText.setVisibility(View.GONE);


            detailHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // listPosition is captured at bind time, so the callback gets the position
                    // this row had when it was last bound.
                    listener.onItemClick(entry, listPosition);

                }
            });

            detailHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemMenuClick(entry, listPosition, detailHolder.moreIcon);

                }
            });

            // The listener gets this bind's audio name, holder and theme, so it restores the
            // speaker icon for the theme that was active at bind time.
            detailHolder.pronounceLayout.setOnClickListener(new PronunciationClickListener(this, audioName, detailHolder, theme));
        }

    }


}
