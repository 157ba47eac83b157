/*
 * Serializable description of a dictionary file with an id and string fields; the id has no
 * getter.
 */
package app.data.model;

import java.io.Serializable;

public class DictionaryInfo implements Serializable {

    int id;

    String name;
    String path;
    String created;
    /**
     * Kept as a String, unlike the int status in RecordItem.
     */
    String status;

    public DictionaryInfo(){

    }

    public DictionaryInfo(int id, String name, String path, String created, String status){

        this.id = id;
        this.name = name;

        this.path = path;
        this.created = created;
        this.status = status;

    }

    public String getPath(){

        return this.path;
    }

    public String getCreated(){

        return this.created;
    }

    public String getStatus(){

        return this.status;
    }

    public String getName(){

        return this.name;
    }
}
