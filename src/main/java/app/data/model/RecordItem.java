/*
 * Serializable saved record that stays mutable through four setters; type and created are set only
 * by the constructor. DictionaryDataSource.loadRecords builds these with an empty type and status
 * 0.
 */
package app.data.model;

import java.io.Serializable;

public class RecordItem implements Serializable {

    int id;
    String name;

    String path;
    String type;

    int status;
    String created;

    /**
     * Leaves id and status at 0 and every String null.
     */
    public RecordItem(){

    }

    public RecordItem(int id, String name, String path, String type, int status, String created){

        this.id = id;
        this.name = name;

        this.path = path;
        this.type = type;
        // status is an int, not the String used by DictionaryInfo.
        this.status = status;
        this.created = created;

    }

    public void setId(int id){

        this.id = id;
    }

    public void setName(String name){

        this.name = name;
    }

    public void setPath(String path){

        this.path = path;
    }

    public void setStatus(int status){

        this.status = status;
    }

    public int getId(){

        return this.id;
    }

    public String getName(){

        return this.name;
    }

    public String getPath(){

        return this.path;
    }

    public int getStatus(){

        return this.status;
    }

    public String getType(){

        return this.type;
    }

    public String getCreated(){

        return this.created;
    }

}
