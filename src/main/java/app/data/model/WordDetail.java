/*
 * Serializable word record whose id and code can be reset through setters after construction;
 * spelling and type have no getter.
 */
package app.data.model;

import java.io.Serializable;

public class WordDetail implements Serializable {

    int id;
    String word;

    String spelling;
    String bre;
    String ame;

    /**
     * A String here, while the Word objects built in DictionaryDataSource receive their status as
     * an Integer.
     */
    String status;

    String code;
    /**
     * type is an int while code is a String, so the two can't be swapped at a call site without a
     * compile error.
     */
    int type;

    public WordDetail(){

    }

    /**
     * Parameters are assigned in declaration order; spelling, bre, ame, status and code are all
     * Strings, so passing them out of order still compiles.
     */
    public WordDetail(int id, String word, String spelling, String bre, String ame, String status, String code, int type){

        this.id = id;
        this.word = word;

        this.spelling = spelling;
        this.bre = bre;
        this.ame = ame;
        this.status = status;

        this.code = code;
        this.type = type;

    }

    public void setId(int id){

        this.id = id;
    }

    public void setCode(String code){

        this.code = code;
    }

    public int getId(){

        return this.id;
    }

    public String getWord(){

        return this.word;
    }

    public String getBre(){

        return this.bre;
    }

    public String getAme(){

        return this.ame;
    }

    public String getStatus(){

        return this.status;
    }

    public String getCode(){

        return this.code;
    }

}
