/*
 * Serializable word row with the same field layout as WordDetail; id and code can be reset through
 * setters, and type has no getter.
 */
package app.data.model;

import java.io.Serializable;

public class WordListItem implements Serializable {

    int id;
    String word;
    String spelling;
    String bre;
    String ame;
    /**
     * status is a String, while id and type are ints.
     */
    String status;

    String code;
    int type;

    public WordListItem(){

    }

    /**
     * Five consecutive String parameters (spelling through status) are assigned in order, so
     * swapped arguments still compile.
     */
    public WordListItem(int id, String word, String spelling, String bre, String ame, String status, String code, int type){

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

    public String getSpelling(){

        return this.spelling;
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
