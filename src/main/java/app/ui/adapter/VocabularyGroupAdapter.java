/*
 * Lists the user's vocabulary groups with a name, a word count and a cloud status icon, and
 * forwards taps to a GroupActionListener. Each bind asks VocabularyRepository whether the group is
 * empty, so binding does repository work for every row. Row taps call onItemClick. Taps on the
 * menu icon call onCloudClick with that icon and the whole holder, which gives the listener the
 * holder's views, including the cloud progress bar.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.VocabularyRepository;
import app.data.model.Topic2;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Topic2> items = new ArrayList<Topic2>();
    private GroupActionListener listener;
    /**
     * Created in the constructor and queried once per bind.
     */
    private VocabularyRepository wordStore = null;


    public VocabularyGroupAdapter(Context context, ArrayList<Topic2> items, GroupActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        wordStore = new VocabularyRepository(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_vocabulary_group, viewGroup, false);
        return new GroupHolder(view);

    }

    public abstract static class GroupActionListener {
        public abstract void onItemClick(Topic2 topic2, int position);
        public abstract void onCloudClick(Topic2 topic2, int position, ImageView item, GroupHolder holder);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;
        public TextView numberText;
        public ImageView iconView;
        public RelativeLayout rightBoxLayout;
        public RelativeLayout createIconLayout;
        public ImageView cloudDoneIcon;
        public ImageView menuMoreIcon;
        public ProgressBar cloudProgress;


        public GroupHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlItem);
            createIconLayout = itemView.findViewById(R.id.rlCreateIcon);
            rightBoxLayout = itemView.findViewById(R.id.rlBoxRight);
            iconView = itemView.findViewById(R.id.ivIcon);
            menuMoreIcon = itemView.findViewById(R.id.ivMenuMore);
            nameText = itemView.findViewById(R.id.tvName);
            numberText = itemView.findViewById(R.id.tvNumber);
            cloudDoneIcon = itemView.findViewById(R.id.ivCloudDone);
            cloudProgress = itemView.findViewById(R.id.progressBarCloud);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof GroupHolder) {
            final GroupHolder groupHolder = (GroupHolder) holder;

            String theme = AppPreferences.getTheme(context);
            // Night colours are set only for the night theme. Other themes keep the layout's
            // defaults.
            if (theme.equals("night")) {
                groupHolder.itemLayout.setBackgroundColor(Color.parseColor("#555353"));
                groupHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
                groupHolder.numberText.setTextColor(Color.parseColor("#ffffff"));
            }

            final Topic2 item = items.get(position);
            // Html.fromHtml is only called with a non-null name.
            if (item.getName() != null)
                groupHolder.nameText.setText(Html.fromHtml(item.getName()));

            // The count shown is the sum of four Topic2 values. For example, 12 + 0 + 3 + 0 gives
            // "15 word". The label always uses the singular "word", whatever the count.
            int numberItem = item.getItemCount() + item.getSortOrder() + item.getColor() + item.getVersion();
            groupHolder.numberText.setText(numberItem + " word");

            boolean isEmptyGroup = wordStore.isGroupEmpty(item);
            // update group cloud
            if (isEmptyGroup && item.getImageUrl() != null && item.getImageUrl().equals("success")) {
                groupHolder.cloudDoneIcon.setSelected(true);
            } else {
                groupHolder.cloudDoneIcon.setSelected(false);
            }

            groupHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the callback gets the position from
                    // the last bind of this row.
                    listener.onItemClick(item, position);
                }
            });
            groupHolder.menuMoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the menu icon triggers this callback. Taps elsewhere in the row go to
                    // onItemClick.
                    listener.onCloudClick(item, position, groupHolder.menuMoreIcon, groupHolder);
                }
            });
        }

    }
}
