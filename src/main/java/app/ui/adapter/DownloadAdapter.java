/*
 * Binds a list of WordFull records to download rows in a RecyclerView, reading the record's fields
 * as title, path, status and size text. onCreateViewHolder inflates a row and DownloadViewHolder
 * looks up its views once. onBindViewHolder fills those views for one position and wires the menu
 * button to the DownloadClickListener given to the constructor. The list is held by reference, so
 * changes to it show only after the owner notifies the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.WordFull;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    private Context context;
    private ArrayList<WordFull> items;
    private DownloadClickListener listener;

    public DownloadAdapter(Context context, ArrayList<WordFull> items, DownloadClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Callback for a row's menu button. It receives the bound item, the position captured at bind
     * time and the holder, so the receiver can reach that row's views directly.
     */
    public abstract static class DownloadClickListener {
        public abstract void onItemClick(WordFull item, int position, DownloadViewHolder holder);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_download, parent, false);
        return new DownloadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
        final WordFull item = items.get(position);
        // The word field fills the title and the definition field fills the path line.
        holder.titleText.setText(item.getWord());
        holder.pathText.setText(item.getDefinition());
        // Only an audio value exactly equal to "success" counts as completed. Any other value
        // takes the second branch, with its own text, color and icon, and with size text from more
        // instead of example.
        if (item.getAudio().equals("success")) {
            holder.statusText.setText("Completed");
            holder.statusText.setTextColor(Color.parseColor("#448648"));
            holder.sizeText.setText(item.getExample());
            holder.iconView.setImageResource(R.drawable.ic_folder);
        } else {
            holder.statusText.setText("Not Completed");
            holder.statusText.setTextColor(Color.parseColor("#C54439"));
            holder.iconView.setImageResource(R.drawable.ic_zip);
            holder.sizeText.setText(item.getMore());
        }
        // A new listener is set on every bind and replaces the one from the row this holder showed
        // before, so a recycled holder calls back with its current item.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, position, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView sizeText;
        public TextView statusText;
        public TextView pathText;
        public TextView countText;
        public ImageView iconView;
        public ImageView menuButton;
        public RelativeLayout progressBox;
        public ProgressBar progressBar;

        /**
         * Views are found once per holder, so binding does no lookups. An id missing from the row
         * layout leaves its field null.
         */
        public DownloadViewHolder(View v) {
            super(v);
            progressBox = (RelativeLayout) v.findViewById(R.id.rlBoxProgressBar);
            iconView = (ImageView) v.findViewById(R.id.ivIconZip);
            menuButton = (ImageView) v.findViewById(R.id.ivMenuMore);
            titleText = (TextView) v.findViewById(R.id.txtDictionaryTitle);
            pathText = (TextView) v.findViewById(R.id.txtDictionaryPath);
            statusText = (TextView) v.findViewById(R.id.txtDictionaryComplete);
            countText = (TextView) v.findViewById(R.id.txtNumberCentDictionary);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_dictionary);
            sizeText = (TextView) v.findViewById(R.id.txtDictionarySize);
        }
    }
}
