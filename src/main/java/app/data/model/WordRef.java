/*
 * Serializable reference to a word with its phonetic text; note is stored but no getter returns
 * it.
 */
package app.data.model;

import java.io.Serializable;

public class WordRef implements Serializable {

    int id;
    String word;

    String phonetic;
    String note;

    public WordRef(){

    }

    public WordRef(int id, String word, String phonetic, String note){

        this.id = id;
        this.word = word;

        this.phonetic = phonetic;
        this.note = note;
    }

    public int getId(){

        return this.id;
    }

    public String getWord(){

        return this.word;
    }

    public String getPhonetic(){

        return  this.phonetic;
    }


}
