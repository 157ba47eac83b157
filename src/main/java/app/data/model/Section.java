/*
 * Serializable section whose id and title are set through setters; only the title can be read
 * back.
 */
package app.data.model;

import java.io.Serializable;

public class Section implements Serializable {

    int id;
    String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title){

        this.title = title;
    }

    public void setId(int id){

        this.id = id;
    }
}
