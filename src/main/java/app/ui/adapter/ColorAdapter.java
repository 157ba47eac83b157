package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

/**
 * Shows one swatch per item; each item string is a colour code such as "#RRGGBB".
 */
public class ColorAdapter extends ArrayAdapter<String> {

    private ArrayList<String> items = new ArrayList<String>();
    private Context context;
    int layoutRes;

    public ColorAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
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
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) row.findViewById(R.id.ivIcon);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.icon.setBackgroundColor(Color.parseColor(items.get(position)));

        return row;
    }

    public class ViewHolder {
        ImageView icon;
    }
}
