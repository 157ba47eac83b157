/*
 * Shows other apps as a row of icons, each loaded from a URL, and opens the store page of the
 * tapped one. The FavouriteWord fields are reused: phonetic holds the icon URL and spelling holds
 * the package id, and no text is bound. Picasso fetches the icon asynchronously into the holder's
 * ImageView, so the icon can be blank until the image arrives.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.FavouriteWord;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

    private Context context;
    private ArrayList<FavouriteWord> items;

    public MoreAppAdapter(Context context, ArrayList<FavouriteWord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_moreapp, parent, false);
        return new MoreAppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, int position) {
        final FavouriteWord item = items.get(position);
        // Load the app icon from its URL into the view
        com.squareup.picasso.Picasso.with(context).load(item.getPhonetic()).into(holder.iconView);
        // The listener sits on the layout around the icon, so a tap anywhere in that area counts.
        // It is replaced on each bind with the current item.
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spelling field is used as the package id in the store details address, which
                // is opened with ACTION_VIEW.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getSpelling());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout iconLayout;
        public ImageView iconView;

        public MoreAppViewHolder(View v) {
            super(v);
            iconLayout = (RelativeLayout) v.findViewById(R.id.rlIcon);
            iconView = (ImageView) v.findViewById(R.id.ivIcon);
        }
    }
}
