/*
 * Serializable titled list of ExampleSentence items with an order, subtitle, description and
 * count.
 */
package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WordList implements Serializable {

    int id;

    String title;

    int order;

    String subtitle;

    String description;

    /**
     * The constructor and setItems store the given list itself. The caller and this object share
     * it, so later changes to that list show through getItems.
     */
    ArrayList<ExampleSentence> items;

    /**
     * A separate field that is never derived from items, so it can differ from items.size().
     */
    int count;

    public WordList(){

    }

    public WordList(int id, String title, int order, String subtitle, String description, ArrayList<ExampleSentence> items, int count){

        this.id = id;
        this.title = title;
        this.order = order;
        this.subtitle = subtitle;
        this.description = description;
        this.items = items;
        this.count = count;

    }

    /**
     * Replaces the list reference; passing null makes getItems return null.
     */
    public void setItems(ArrayList<ExampleSentence> items){

        this.items = items;
    }

    public String getSubtitle(){

        return this.subtitle;
    }

    public int getId(){

        return this.id;
    }

    public int getOrder(){

        return this.order;
    }

    public ArrayList<ExampleSentence> getItems() {

        return  this.items;
    }

    public String getDescription(){

        return this.description;
    }

    public int getCount(){

        return this.count;
    }

    public String getTitle() {

        return this.title;
    }
}
