/*
 * Lists the entries of one grammar category by label and opens the detail screen for the tapped
 * entry. Binding sets only the title, from WordLink.getLabel, and a click listener. The listener
 * builds an Intent for GrammarContentDetailActivity that carries the WordLink itself.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.WordLink;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.GrammarContentDetailActivity;

import java.util.ArrayList;

public class GrammarContentAdapter extends RecyclerView.Adapter<GrammarContentAdapter.GrammarContentViewHolder> {

    private Context context;
    private ArrayList<WordLink> items;

    public GrammarContentAdapter(Context context, ArrayList<WordLink> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public GrammarContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_grammar_content, parent, false);
        return new GrammarContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GrammarContentViewHolder holder, int position) {
        final WordLink item = items.get(position);
        holder.titleText.setText(item.getLabel());
        // The listener is set again on every bind, so a recycled row opens its current entry and
        // not the one it showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GrammarContentDetailActivity.class);
                // The key "GRAMMAR_CONTENT" must match what the detail activity reads. Passing the
                // object directly requires WordLink to be Serializable or Parcelable.
                intent.putExtra("GRAMMAR_CONTENT", item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The caller's list is stored by reference, so the size follows later changes to that
        // list.
        return items.size();
    }

    public class GrammarContentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;

        public GrammarContentViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
        }
    }
}
