/*
 * Lists example sentences as tappable rows, rendering each sentence's text as HTML and hiding rows
 * whose type is 2 or 3. Taps go to the ItemClickListener with the sentence and its bound position.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.ExampleSentence;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class TopVocabularyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list read by getItemCount and onBindViewHolder. A null list shows no rows.
     */
    public ArrayList<ExampleSentence> items;
    private ArrayList<ExampleSentence> sourceItems = new ArrayList<ExampleSentence>();
    private ItemClickListener listener;

    public TopVocabularyDetailAdapter(Context context, ArrayList<ExampleSentence> items, ItemClickListener listener) {
        this.context = context;
        this.sourceItems = items;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_top_vocabulary_list_detail, viewGroup, false);
        return new TopVocabularyDetailHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public abstract static class ItemClickListener {
        public abstract void onItemClick(ExampleSentence exampleSentence, int position);
    }


    public class TopVocabularyDetailHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;

        public TopVocabularyDetailHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlItem);
            nameText = itemView.findViewById(R.id.tvName);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TopVocabularyDetailHolder) {
            final TopVocabularyDetailHolder detailHolder = (TopVocabularyDetailHolder) holder;
            final ExampleSentence item = items.get(position);
            // The text is parsed as HTML, so tags in it are rendered, not shown literally.
            detailHolder.nameText.setText(Html.fromHtml(item.getText()));

            // rows of type 2 and 3 are hidden
            if(item.getType() == 2 || item.getType() == 3){
                // Hidden rows still hold a position and count in getItemCount. Only their layout
                // is GONE.
                detailHolder.itemLayout.setVisibility(View.GONE);
            }else{
                // This branch is needed because holders are recycled. Without it, a row that
                // reuses a hidden holder would stay hidden.
                detailHolder.itemLayout.setVisibility(View.VISIBLE);
            }
            detailHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the callback gets the position from
                    // the last bind of this row.
                    listener.onItemClick(item, position);
                }
            });

        }
    }


}
