/*
 * Shows each string of a list as an icon. The string is looked up as a drawable name in the app's
 * package, and the result is set on the row's ivIcon image. Rows are reused through a ViewHolder
 * stored as the row tag, so findViewById runs once per inflated row.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

public class IngredientAdapter extends ArrayAdapter<String> {

    /**
     * Replaced by the constructor's list, the same one given to super, so getView and the base
     * adapter read the same items.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private Context context;
    int layoutRes;

    public IngredientAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, items);
        this.layoutRes = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to get its inflater, so a non-Activity context
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) row.findViewById(R.id.ivIcon);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        String img = items.get(position);

        // Each item is the name of a drawable resource
        int resID = context.getResources().getIdentifier(img, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        holder.icon.setImageResource(resID);

        return row;
    }

    public class ViewHolder {
        ImageView icon;
    }
}
