/*
 * Serializable category record filled by its constructor; description and order have no getter, so
 * only classes in the same package can read them.
 */
package app.data.model;

import java.io.Serializable;

public class Category implements Serializable {

    int id;

    String name;
    String description;

    int order;

    public Category() {

    }

    public Category(int id, String name, String description, int order) {

        this.id = id;
        this.name = name;

        this.description = description;
        this.order = order;
    }

    public int getId() {

        return this.id;
    }

    public String getName() {

        return this.name;
    }
}
