/*
 * Serializable learning unit tied to a Category, with display text, an image URL, a link, a footer
 * and an enabled flag; only the image URL, title and flag can be read.
 */
package app.data.model;

import java.io.Serializable;

public class Unit  implements Serializable {

    int id;

    /**
     * Held by reference as given, and it may be null.
     */
    Category category;

    String title;
    String summary;

    String imageUrl;
    String link;

    String footer;

    boolean enabled;

    /**
     * Leaves enabled false, so a unit built this way reports isEnabled() as false.
     */
    public Unit(){

    }

    public Unit(int id, Category category, String title, String summary, String imageUrl, String link, String footer, boolean enabled){

        this.id = id;
        this.category = category;

        this.title = title;

        this.summary = summary;
        this.imageUrl = imageUrl;
        this.link = link;
        this.footer = footer;
        this.enabled = enabled;

    }

    public String getImageUrl(){

        return this.imageUrl;
    }

    public String getTitle(){

        return this.title;
    }

    public boolean isEnabled(){

        return this.enabled;
    }

}
