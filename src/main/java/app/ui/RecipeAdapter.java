/*
 * Feeds RecipeGroup parents and Unit children to the expandable RecyclerView library. The library
 * first asks for a view type, then creates a holder for that type, then binds it. The type decides
 * the layout. A group whose units are all enabled gets vegetarian_recipe_view, and an enabled unit
 * gets vegetarian_ingredient_view. Taps on child rows go to the listener passed to the
 * constructor.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.model.Unit;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import dictionary.english.freeapptck.R;

import java.util.ArrayList;

/**
 * Group and child view types share one number space: groups use 0 and 1, children use 2 and 3.
 * isParentViewType depends on that split.
 */
public class RecipeAdapter extends ExpandableRecyclerAdapter<RecipeGroup, Unit, RecipeViewHolder,
        IngredientViewHolder> {

    private LayoutInflater inflater;
    private OnIngredientClickListener ingredientListener;
    /**
     * The same list given to super, kept so view types can be computed from a group's position.
     */
    private ArrayList<RecipeGroup> groups;

    public RecipeAdapter(Context context, ArrayList<RecipeGroup> groups, OnIngredientClickListener listener) {
        super(groups);
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        ingredientListener = listener;
    }

    @Override
    public RecipeViewHolder onCreateParentViewHolder(ViewGroup parent, int type) {
        View view;
            if(type!=0){
                 view = inflater.inflate(R.layout.recipe_view, parent, false);
                    }else{
                 view = inflater.inflate(R.layout.vegetarian_recipe_view, parent, false);
            }

        return new RecipeViewHolder(view);
    }

    @Override
    public IngredientViewHolder onCreateChildViewHolder(ViewGroup parent, int type) {
        View view;
        if (type!=2){
             view = inflater.inflate(R.layout.ingredient_view, parent, false);
        }else{
             view = inflater.inflate(R.layout.vegetarian_ingredient_view, parent, false);
        }

        return new IngredientViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(RecipeViewHolder holder, int flatPosition, RecipeGroup group) {
        holder.bindGroup(group);
    }

    // Group view type: 0 when every ingredient is enabled, 1 otherwise
    @Override
    public int getParentViewType(int groupPosition) {
        int type;
        if(groups.get(groupPosition).isAllChecked()){
            type = 0;
        }else{
            type=1;
        }
        return type;
    }

    // Child view type: 2 for an enabled ingredient, 3 otherwise
    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        int type;
        if(groups.get(groupPosition).getIngredient(childPosition).isEnabled()){
            type = 2;
        }else{
            type=3;
        }
        return type;
    }

    @Override
    public boolean isParentViewType(int expandableViewType) {
        return expandableViewType == 0 || expandableViewType==1;
    }

    @Override
    public void onBindChildViewHolder(IngredientViewHolder holder, int flatPosition, int groupPos, Unit unit) {
        holder.bind(unit,flatPosition,groupPos,ingredientListener);
    }

    /**
     * Receives the tapped Unit and the two positions the holder was bound with.
     */
    public abstract static class OnIngredientClickListener {
        public abstract void onIngredientClick(Unit unit,int groupPos,int childPos);
    }
}
