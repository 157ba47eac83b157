/*
 * Shows DictionaryInfo entries as store rows with a name, a description line and a cover image
 * read from the app's assets, and opens the store page for an entry when it is tapped.
 * onBindViewHolder fills the text first and then loads the image. It attaches the click handler
 * only after the image asset has opened. The image file name comes from getCreated and the store
 * package id from getStatus.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.DictionaryInfo;

import dictionary.english.freeapptck.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LongmanStoreAdapter extends RecyclerView.Adapter<LongmanStoreAdapter.LongmanStoreViewHolder> {

    private Context context;
    private ArrayList<DictionaryInfo> items;

    public LongmanStoreAdapter(Context context, ArrayList<DictionaryInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LongmanStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_longman_store, parent, false);
        return new LongmanStoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LongmanStoreViewHolder holder, int position) {
        final DictionaryInfo item = items.get(position);
        // getName fills the title and getPath fills the description line.
        holder.titleText.setText(item.getName());
        holder.descriptionText.setText(item.getPath());
        InputStream ims = null;
        try {
            // The asset path is "html/images/" followed by the created field, so a created value
            // of "x.png" opens "html/images/x.png". A missing file throws IOException.
            ims = context.getAssets().open("html/images/" + item.getCreated());
            // The second argument is a source name, which may be null. A stream that cannot be
            // decoded yields a null drawable, which clears the image.
            Drawable d = Drawable.createFromStream(ims, null);
            holder.imageView.setImageDrawable(d);
        } catch (IOException e) {
            // No image asset: the item gets no click listener
            return;
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package id from getStatus is appended to the store details address, and
                // ACTION_VIEW lets the system choose the app that handles it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getStatus());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LongmanStoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView descriptionText;

        public LongmanStoreViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            imageView = (ImageView) v.findViewById(R.id.ivBia);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
            descriptionText = (TextView) v.findViewById(R.id.tvDescription);
        }
    }
}
