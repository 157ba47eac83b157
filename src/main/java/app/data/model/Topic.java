/*
 * Serializable topic record; its id is the value DictionaryDataSource.loadTopicWords puts into the
 * topic_word query.
 */
package app.data.model;

import java.io.Serializable;

public class Topic implements Serializable {

    int id;

    String name;
    String slug;
    String description;

    /**
     * Stored by the constructor but exposed by no getter.
     */
    int count;

    public Topic(){

    }

    public Topic(int id, String name, String slug, String description, int count){

        this.id = id;
        this.name = name;

        this.slug = slug;
        this.description = description;

        this.count = count;
    }

    public int getId(){

        return this.id;
    }

    public String getName(){

        return this.name;
    }

    public String getSlug(){

        return this.slug;
    }

    public String getDescription(){

        return this.description;
    }
}
