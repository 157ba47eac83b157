/*
 * Shows grammar categories as a list of title and description rows and opens the content screen
 * for the one tapped. Each WordRef supplies its word as the title and its phonetic as the
 * description. A tap starts GrammarContentActivity with the whole WordRef attached, so that screen
 * gets the category without a further lookup.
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

import app.data.model.WordRef;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.GrammarContentActivity;

import java.util.ArrayList;

public class GrammarCategoryAdapter extends RecyclerView.Adapter<GrammarCategoryAdapter.GrammarCategoryViewHolder> {

    private Context context;
    private ArrayList<WordRef> items;

    public GrammarCategoryAdapter(Context context, ArrayList<WordRef> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public GrammarCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_grammar_category, parent, false);
        return new GrammarCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GrammarCategoryViewHolder holder, int position) {
        final WordRef item = items.get(position);
        holder.titleText.setText(item.getWord());
        holder.descriptionText.setText(item.getPhonetic());
        // The click handler captures this row's item. Rebinding a recycled holder replaces the
        // listener, so a tap opens the category the row currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GrammarContentActivity.class);
                // The item goes in as an extra under "GRAMMAR_CATEGORY", and the receiving
                // activity must read it with the same key. putExtra accepts the object only
                // because WordRef is Serializable or Parcelable.
                intent.putExtra("GRAMMAR_CATEGORY", item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GrammarCategoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView descriptionText;

        public GrammarCategoryViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
            descriptionText = (TextView) v.findViewById(R.id.tvDescription);
        }
    }
}
