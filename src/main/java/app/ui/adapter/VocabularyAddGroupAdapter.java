/*
 * Lists vocabulary groups for the user to pick one, showing each group's name as HTML and an icon
 * found by resource name. A tap passes the chosen Topic2 and its bound position to the
 * ItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Topic2;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class VocabularyAddGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor's list. A null list shows no rows.
     */
    private ArrayList<Topic2> items = new ArrayList<Topic2>();
    private ItemClickListener listener;


    public VocabularyAddGroupAdapter(Context context, ArrayList<Topic2> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_vocabulary_add_group_2, viewGroup, false);
        return new VocabularyAddGroupHolder(view);

    }

    public abstract static class ItemClickListener {
        public abstract void onItemClick(Topic2 group, int position);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class VocabularyAddGroupHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;
        public ImageView iconView;

        public VocabularyAddGroupHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlItem);
            nameText = itemView.findViewById(R.id.tvName);
            iconView = itemView.findViewById(R.id.ivIcon);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VocabularyAddGroupHolder) {
            final VocabularyAddGroupHolder historyHolder = (VocabularyAddGroupHolder) holder;
            final Topic2 item = items.get(position);
            // The name is parsed as HTML, so markup in it is rendered.
            historyHolder.nameText.setText(Html.fromHtml(item.getName()));

            // the icon is looked up as a drawable resource by name
            int imageResource = context.getResources().getIdentifier(item.getDescription(), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable with that name exists in this package. So
            // getDescription must hold a bare drawable name such as "ic_book", with no extension
            // or "R.drawable." prefix.
            historyHolder.iconView.setImageResource(imageResource);


            historyHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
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
