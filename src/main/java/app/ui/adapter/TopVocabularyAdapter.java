/*
 * Lists vocabulary categories, one Label per row showing its name, and opens
 * TopVocabularyListActivity for the tapped category. Rows are bound by position from the list
 * given to the constructor, which the adapter keeps by reference, so changes to it show only after
 * the adapter is notified.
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

import app.data.model.Label;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.TopVocabularyListActivity;

import java.util.ArrayList;

public class TopVocabularyAdapter extends RecyclerView.Adapter<TopVocabularyAdapter.TypeViewHolder> {

    private Context context;
    private ArrayList<Label> types;

    public TopVocabularyAdapter(Context context, ArrayList<Label> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        // A new click listener is attached on every bind, so a recycled row always opens the
        // category it currently shows.
        final Label type = types.get(position);
        holder.nameText.setText(type.getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the word list of the selected type
                Intent intent = new Intent(context, TopVocabularyListActivity.class);
                // The Label itself travels under the "TYPE" key, so it must be storable
                // as an Intent extra.
                intent.putExtra("TYPE", type);
                // The context given to the constructor starts the activity, not the clicked view's
                // context.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_top_vocabylary,
                parent, false);
        return new TypeViewHolder(view);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;

        public TypeViewHolder(View view) {
            super(view);
            // Both ids must exist in adapter_item_top_vocabylary, or these fields are null and
            // binding fails.
            itemLayout = view.findViewById(R.id.rlItem);
            nameText = view.findViewById(R.id.tvName);
        }
    }
}
