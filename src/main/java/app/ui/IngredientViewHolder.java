/*
 * Child row of the expandable list: shows a Unit's title and forwards taps on the lnItem layout to
 * the adapter's listener, together with the positions given to bind.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.Unit;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import dictionary.english.freeapptck.R;

public class IngredientViewHolder extends ChildViewHolder {

    private LinearLayout itemLayout;
    private TextView nameText;

    public IngredientViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.lnItem);
        nameText = itemView.findViewById(R.id.ingredient_textview);
    }

    /**
     * Each bind replaces the click listener, so a recycled row reports the unit and positions of
     * its latest bind.
     */
    public void bind(Unit unit, int groupPos, int childPos ,RecipeAdapter.OnIngredientClickListener listener) {
       nameText.setText(unit.getTitle());
       itemLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               listener.onIngredientClick(unit,groupPos,childPos);
           }
       });
    }
}
