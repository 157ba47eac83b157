/*
 * Serializable chapter record built from seven constructor values. Its fields have package access,
 * so apart from setId only classes in app.data.model can change them.
 */
package app.data.model;

import java.io.Serializable;

public class Chapter implements Serializable {

    int id;

    String title;

    String slug;

    String summary;

    String image;

    String link;

    int count;

    /**
     * Leaves id and count at 0 and every String null.
     */
    public Chapter(){

    }

    public Chapter(int id, String title, String slug, String summary, String image, String link, int count){

        this.id = id;
        this.title = title;

        this.slug = slug;
        this.summary = summary;
        this.image = image;
        this.link = link;
        this.count = count;
    }

    public void setId(int id){

        this.id = id;
    }

    public int getId(){

        return this.id;
    }

    public String getTitle(){

        return this.title;
    }

    public String getSummary(){

        return this.summary;
    }

    public String getImage(){

        return this.image;
    }

}
