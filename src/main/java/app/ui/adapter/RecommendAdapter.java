/*
 * Shows a list of recommended apps, using FavouriteWord as the record: getWord is the title,
 * getPhonetic the icon image URL loaded with Picasso, and getSpelling the package id opened in the
 * store. Each bind builds a new rounded background for the install button from the theme-colour
 * preference. The night theme switches the card, title and five star labels to dark styling and
 * fills the button grey. Tapping a row starts an ACTION_VIEW intent for the app's store page.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.FavouriteWord;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
    private ArrayList<FavouriteWord> apps;
    private Context context;


    public RecommendAdapter(Context context, ArrayList<FavouriteWord> apps) {
        this.context = context;
        this.apps = apps;

    }


    @Override
    public int getItemCount() {
        // The apps list must be non-null.
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final RecommendAdapter.RecommendViewHolder holder, int position) {
        final FavouriteWord recAppInfo = apps.get(position);
        // Must be a string Color.parseColor accepts, such as "#3F51B5"; otherwise parseColor
        // throws IllegalArgumentException.
        String theme = AppPreferences.getThemeColor(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The 2 px border and 4 px corner radius are raw pixels, not scaled by density.
        shape.setStroke(2, Color.parseColor(theme));
        shape.setCornerRadius(4);
        String backgroundColor = theme;
        if (AppPreferences.getTheme(context).equals("night")) {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.startLabel1.setBackgroundResource(R.drawable.btn_like_white);
            holder.startLabel2.setBackgroundResource(R.drawable.btn_like_white);
            holder.startLabel3.setBackgroundResource(R.drawable.btn_like_white);
            holder.startLabel4.setBackgroundResource(R.drawable.btn_like_white);
            holder.startLabel5.setBackgroundResource(R.drawable.btn_like_white);
            // In the night theme the border keeps the theme colour but the fill becomes light
            // grey.
            backgroundColor = "#B9B7B7";
        }
        shape.setColor(Color.parseColor(backgroundColor));
        holder.installButton.setBackgroundDrawable(shape);
        // A new image load is requested on every bind, so a recycled row gets its own icon.
        com.squareup.picasso.Picasso.with(context).load(recAppInfo.getPhonetic()).into(holder.icon);
        holder.titleText.setText(recAppInfo.getWord());
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store details URI built by appending the package id from getSpelling().
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + recAppInfo.getSpelling());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Started from the context given to the adapter's constructor.
                context.startActivity(goToMarket);
            }
        });


    }

    @Override
    public RecommendAdapter.RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_dictionary_us, parent, false);
        return new RecommendAdapter.RecommendViewHolder(view);
    }


    public class RecommendViewHolder extends RecyclerView.ViewHolder {


        public RelativeLayout layoutItem;
        public ImageView icon;
        public TextView titleText, startLabel1, startLabel2, startLabel3, startLabel4, startLabel5, installButton;
        public CardView cardView;

        public RecommendViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            layoutItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            titleText = (TextView) view.findViewById(R.id.tvTitle2);
            startLabel1 = (TextView) view.findViewById(R.id.tvStart1);
            startLabel2 = (TextView) view.findViewById(R.id.tvStart2);
            startLabel3 = (TextView) view.findViewById(R.id.tvStart3);
            startLabel4 = (TextView) view.findViewById(R.id.tvStart4);
            startLabel5 = (TextView) view.findViewById(R.id.tvStart5);
            installButton=(TextView) view.findViewById(R.id.tvInstall);

        }
    }
}
