/*
 * Lists words as single text rows and reports a tap on a row to the RecentWordClickListener passed
 * to the constructor. The adapter is declared over the base ViewHolder type, so onBindViewHolder
 * checks that it got a RecentWordViewHolder before binding. onCreateViewHolder only ever creates
 * that type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Word;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class RecentWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The empty list is only a starting value. The constructor always overwrites it, possibly with
     * null.
     */
    private ArrayList<Word> words = new ArrayList<>();
    private RecentWordClickListener listener;

    public RecentWordAdapter(Context context, ArrayList<Word> words, RecentWordClickListener listener) {
        this.context = context;
        this.words = words;
        this.listener = listener;
    }

    public abstract static class RecentWordClickListener {
        public abstract void onItemClick(Word word, int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows zero rows instead of throwing.
        if (words == null) return 0;
        return words.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_recent, viewGroup, false);
        return new RecentWordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any other holder type is left untouched. Because only one row type is created here, this
        // branch is always taken.
        if (holder instanceof RecentWordViewHolder) {
            RecentWordViewHolder recentWordViewHolder = (RecentWordViewHolder) holder;
            final Word item = words.get(position);
            recentWordViewHolder.wordText.setText(item.getWord());
            recentWordViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position passed is the one captured at bind time; it is not looked up
                    // again at click time.
                    listener.onItemClick(item, position);
                }
            });
        }
    }

    public class RecentWordViewHolder extends RecyclerView.ViewHolder {
        public TextView wordText;
        public LinearLayout itemLayout;

        public RecentWordViewHolder(View v) {
            super(v);
            wordText = (TextView) v.findViewById(R.id.tvWord);
            itemLayout = (LinearLayout) v.findViewById(R.id.lnItem);
        }
    }
}
