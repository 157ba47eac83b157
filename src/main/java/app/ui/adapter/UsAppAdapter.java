/*
 * Shows a list of apps, each with an icon loaded by Picasso and a title, and opens the app's
 * Google Play details page when a row is tapped. The data comes in FavouriteWord objects:
 * getPhonetic holds the icon URL, getWord the title, and getSpelling the value placed after "id="
 * in the store URL.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.FavouriteWord;

import com.squareup.picasso.Picasso;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class UsAppAdapter extends RecyclerView.Adapter<UsAppAdapter.UsAppHolder> {
    private Context context;
    private ArrayList<FavouriteWord> items;

    public UsAppAdapter(Context context, ArrayList<FavouriteWord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return items.size();
    }

    public class UsAppHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView iconView;
        public TextView titleView;
        public UsAppHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public UsAppHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_us_app, viewGroup, false);
        return new UsAppHolder(view);
    }

    @Override
    public void onBindViewHolder(final UsAppHolder holder, final int position) {

        final FavouriteWord app = items.get(position);
        String iconUrl = app.getPhonetic();
        // Picasso loads the image asynchronously and sets it on the view when ready, so a bound
        // row may briefly show no icon.
        Picasso.with(context)
                .load(iconUrl)
                .into(holder.iconView);

        holder.titleView.setText(app.getWord());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty getSpelling value still builds a URL, one that ends in "id=".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getSpelling());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The context must be able to start an activity with a plain ACTION_VIEW intent,
                // as an Activity context can.
                context.startActivity(goToMarket);
            }
        });

    }
}
