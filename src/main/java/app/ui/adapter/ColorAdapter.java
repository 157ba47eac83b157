package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows one swatch per item; each item string is a colour code such as "#RRGGBB". The rows are
 * IngredientAdapter's, painted with the item's colour.
 */
public class ColorAdapter extends IngredientAdapter {

    public ColorAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((ViewHolder) row.getTag()).icon.setBackgroundColor(Color.parseColor(getItem(position)));
        return row;
    }
}
