/*
 * Binds a list of WordSummary items to home-screen cards in a RecyclerView. Each bind fills the
 * texts, loads the card picture from the app's assets and sets a click that starts a screen picked
 * by the item's id. The list reference from the constructor is kept and read on every count and
 * bind, so changes to that list show only once the adapter is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.WordSummary;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.GrammarActivity;
import dictionary.english.freeapptck.view.TopVocabularyActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Guide cards of the home screen. text is the title, spelling an image file under html/images/,
 * note the description and label the link line. Card 1 opens the vocabulary lists, card 2 the
 * grammar guide.
 */
public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private ArrayList<WordSummary> items;

    public HomeCategoryAdapter(Context context, ArrayList<WordSummary> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the view gets the parent's layout params but is not added to
        // it, because RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_home_category, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final WordSummary item = items.get(position);
        holder.titleText.setText(item.getText());
        holder.descriptionText.setText(item.getNote());
        holder.labelText.setText(item.getLabel());
        try {
            // For a spelling of "grammar.png" this opens html/images/grammar.png from the assets.
            // The catch sets null because a reused holder would otherwise keep the previous card's
            // picture.
            InputStream ims = context.getAssets().open("html/images/" + item.getSpelling());
            Drawable d = Drawable.createFromStream(ims, null);
            holder.imageView.setImageDrawable(d);
        } catch (IOException e) {
            // No image asset: the card shows without it
            holder.imageView.setImageDrawable(null);
        }

        // A fresh listener replaces the holder's old one on each bind and captures this bind's
        // item, so a reused card opens the screen of the item it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (item.getId() == 1) {
                    intent = new Intent(context, TopVocabularyActivity.class);
                } else if (item.getId() == 2) {
                    intent = new Intent(context, GrammarActivity.class);
                } else {
                    // Any other id leaves the card clickable, but a tap starts nothing.
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The views are looked up once per holder. The casts throw ClassCastException when the holder
     * is created if the layout's rlItem, ivBia or text views have other types.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView imageView;
        public TextView titleText;
        public TextView descriptionText;
        public TextView labelText;

        public CategoryViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            imageView = (ImageView) v.findViewById(R.id.ivBia);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
            descriptionText = (TextView) v.findViewById(R.id.tvDescription);
            labelText = (TextView) v.findViewById(R.id.tvLabel);
        }
    }
}
