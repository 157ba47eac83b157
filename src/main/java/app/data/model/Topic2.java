/*
 * Serializable description of a topic: id, name, description, image url, code, item count, sort
 * order, color and version, plus an optional list of Entry objects. The constructor sets every
 * scalar field but never the list, so items stays null until setItems is called. itemCount is
 * stored separately, and nothing here keeps it equal to items.size().
 */
package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Topic2 implements Serializable {
    int id,  itemCount, sortOrder, version, color;
    String name, description, imageUrl, code;
    ArrayList<Entry> items;

    public Topic2(){}

    /**
     * The count parameter lands in itemCount, and color comes before version here although the
     * fields declare version first.
     */
    public Topic2(int id, String name, String description, String imageUrl, String code, int count, int sortOrder, int color, int version) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.code = code;
        this.itemCount = count;
        this.sortOrder = sortOrder;
        this.color = color;
        this.version = version;
    }

    public String getCode() {
        return code;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this topic; the
     * result is null if setItems was never called.
     */
    public ArrayList<Entry> getItems() {
        return items;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setItems(ArrayList<Entry> items) {
        this.items = items;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
