/*
 * Shows TopWord rows in a RecyclerView, where a null entry is drawn as a loading spinner row, and
 * asks for more rows as the user nears the end of the list. The constructor attaches a scroll
 * listener to the given RecyclerView. That listener calls LoadMoreListener.onLoadMore once, then
 * stays quiet until the caller calls finishLoading. A prefix filter replaces filteredItems, which
 * drives the row count, the view types and binding. The new count is reported through
 * Listener.onResultsChanged, and row taps go to Listener.onWordClick.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.LoadMoreListener;
import app.data.WordRepository;
import app.data.model.TopWord;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class TopWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full source list; the constructor replaces it with the caller's list reference, and
     * filtering reads it but never changes it.
     */
    private ArrayList<TopWord> items = new ArrayList<>();

    /**
     * Holds the rows actually shown; it is the same list as items until a non-empty filter
     * publishes a new list.
     */
    public ArrayList<TopWord> filteredItems;

    private Listener listener;
    private Context context;
    private String searchType;
    private WordRepository wordStore;
    private int totalItemCount;
    private int lastVisiblePosition;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder to pick a
     * layout.
     */
    private final int viewTypeWord = 0;
    private final int viewTypeLoading = 1;
    private RecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    /**
     * True from the moment onLoadMore is requested until finishLoading; it stops repeated requests
     * while the user keeps scrolling near the end.
     */
    private boolean loading;
    /**
     * Number of rows before the end at which the next page is requested.
     */
    private int loadThreshold = 5;

    public TopWordAdapter(final Context context, ArrayList<TopWord> items, String searchType, RecyclerView recyclerView, Listener listener) {
        this.context = context;
        this.items = items;
        filteredItems = items;
        this.searchType = searchType;
        this.listener = listener;
        this.recyclerView = recyclerView;
        wordStore = new WordRepository(context);
        // The RecyclerView must already have a LinearLayoutManager set, because it is cast here
        // and captured once for the scroll listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This count comes from the layout manager, which reports this adapter's filtered
                // row count. With 20 rows and the last visible position at 15, 20 <= 15 + 5 holds
                // and onLoadMore fires. It fires again only after finishLoading resets the
                // loading flag.
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Ask for more items once the end of the list comes within the threshold
                if (!loading && totalItemCount<=lastVisiblePosition+loadThreshold) {
                    if (loadMoreListener!=null) loadMoreListener.onLoadMore();
                    // Set even when no LoadMoreListener is attached, so no further request happens
                    // until finishLoading is called.
                    loading = true;
                }
            }
        });
    }

    /**
     * The caller calls this after appending the requested rows, so the next scroll near the end
     * can trigger another load.
     */
    public void finishLoading(){
        loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row
        if(filteredItems.get(position)==null) return viewTypeLoading;
        else return viewTypeWord;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Both the query and each word are uppercased, so the prefix match ignores case;
                // "ap" matches "Apple" but not "Grape".
                charString = charString.toUpperCase();
                // An empty query publishes the items list itself, with no copy.
                ArrayList<TopWord> result;
                if (charString.isEmpty()) {
                    result = items;
                }
                else {
                    // A new list is built for each query, so items is never changed by filtering.
                    ArrayList<TopWord> filterList = new ArrayList<>();
                    filterList.clear();
                    for (TopWord row : items) {
                        // The null loading row is skipped; every other row's word must be non-null.
                        if (row != null && row.getWord().toUpperCase().startsWith(charString)) {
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
                // Filter runs this on the main thread, so the list swap and notifyDataSetChanged
                // happen where the RecyclerView reads them.
                filteredItems =  (ArrayList<TopWord>) filterResults.values;
                notifyDataSetChanged();
                // With an empty query the reported count includes any null loading rows in items.
                listener.onResultsChanged(filteredItems.size());
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopWordViewHolder) {
            TopWordViewHolder populatedViewHolder = (TopWordViewHolder) holder;
            // Only the night theme sets colours here; it changes the background, both text colours
            // and the card colour.
            if(AppPreferences.getTheme(context).equals("night")){
                populatedViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list_night);
                populatedViewHolder.wordText.setTextColor(Color.parseColor("#ffffff"));
                populatedViewHolder.typeText.setTextColor(Color.parseColor("#ffffff"));
                populatedViewHolder.cardView.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
            }
            final TopWord word = filteredItems.get(position);
            populatedViewHolder.wordText.setText(word.getWord());
            // A searchType of "S" shows the alternate type under the word; any other value shows
            // the regular type. searchType must be non-null.
            if(searchType.equals("S")){
                populatedViewHolder.typeText.setText(word.getAlternateType());
            }
            else{
                populatedViewHolder.typeText.setText(word.getType());
            }
            populatedViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured at bind time and is passed along with the
                    // word.
                    listener.onWordClick(word, position);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Word rows and loading rows use different layouts, chosen from the type that
        // getItemViewType gave for the position.
        if (viewType == viewTypeWord) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search__top_word, parent, false);
            return new TopWordViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else return null;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            // The spinner is looked up once per holder and set indeterminate on each bind.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    public class TopWordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public TextView wordText;
        public TextView typeText;
        public LinearLayout itemLayout;
        public CardView cardView;

        public TopWordViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            wordText = (TextView) itemView.findViewById(R.id.tvWord);
            typeText = (TextView) itemView.findViewById(R.id.tvType);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lnItem);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rlItem);
        }
    }

    /**
     * Callbacks the host supplies: the filtered row count after each filter, and the tapped word
     * with its position.
     */
    public static abstract class Listener {
        public abstract void onResultsChanged(int number);
        public abstract void onWordClick(TopWord word, int position);
    }
}
