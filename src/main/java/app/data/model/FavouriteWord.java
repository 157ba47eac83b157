/*
 * Serializable favourite entry pairing a word with its spelling and phonetic text; id and status
 * are stored but cannot be read outside the package.
 */
package app.data.model;

import java.io.Serializable;

public class FavouriteWord implements Serializable {

    int id;
    String word;
    String spelling;
    String phonetic;
    int status;

    public FavouriteWord(){

    }

    public FavouriteWord(int id, String word, String spelling, String phonetic, int status){

        this.id = id;
        this.word = word;

        this.spelling = spelling;
        this.phonetic = phonetic;
        this.status = status;

    }

    public String getWord(){

        return this.word;
    }

    public String getSpelling(){

        return this.spelling;
    }

    public String getPhonetic(){

        return this.phonetic;
    }

}
