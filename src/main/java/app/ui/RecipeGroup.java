/*
 * Parent model for the expandable list: a name plus its Units, which the library reads as children
 * and RecipeAdapter scans to pick a group's view type.
 */
package app.ui;

import app.data.model.Unit;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;

/**
 * A named group of units. getChildList() returns the backing list itself, not a copy.
 */
public class RecipeGroup implements Parent<Unit> {

    private String name;
    private ArrayList<Unit> ingredients;
    private boolean expanded;
    public RecipeGroup (String name, ArrayList<Unit> ingredients) {
        this.name = name;
        this.ingredients = ingredients;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public ArrayList<Unit> getChildList() {
        return ingredients;
    }

    public Unit getIngredient(int position){
        return ingredients.get(position);
    }

    public String getName(){
        return name;
    }

    /**
     * True when every unit is enabled. An empty group also returns true, because the loop never
     * runs.
     */
    public boolean isAllChecked(){
        for (Unit unit: ingredients){
            if(!unit.isEnabled()){
                return false;
            }
        }
        return true;
    }

    public void toggleExpanded(){
        expanded = !expanded;
    }

}
