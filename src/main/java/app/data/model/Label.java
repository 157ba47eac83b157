/*
 * Serializable id and name pair with no setters, so it cannot be changed after construction except
 * from within the package.
 */
package app.data.model;

import java.io.Serializable;

public class Label implements Serializable {

    int id;
    String name;

    public Label(){

    }

    public Label(int id, String name){

        this.id = id;
        this.name = name;
    }

    public int getId(){

        return this.id;
    }

    public String getName(){

        return this.name;
    }

}
