/*
 * Serializable entry within a chapter that keeps a link to its Chapter plus its own text and
 * count; only note and name can be read from outside.
 */
package app.data.model;

import java.io.Serializable;

public class ChapterItem implements Serializable {

    int id;
    /**
     * Stored by reference as given, and it may be null.
     */
    Chapter chapter;

    String slug;
    String name;
    String summary;

    String note;

    int count;

    public ChapterItem() {

    }

    public ChapterItem(int id, Chapter chapter, String slug, String name, String summary, String note, int count) {

        this.id = id;
        this.chapter = chapter;

        this.slug = slug;
        this.name = name;
        this.summary = summary;
        this.note = note;
        this.count = count;

    }

    public String getNote() {

        return this.note;
    }

    public String getName() {

        return this.name;
    }

}
