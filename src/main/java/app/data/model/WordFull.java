/*
 * Serializable full word entry set only by its fifteen-argument constructor; it has no setters, so
 * outside the package the values are fixed once built.
 */
package app.data.model;

import java.io.Serializable;

public class WordFull implements Serializable {

    int code;
    String word;

    String spelling;
    String bre;
    String ame;

    String definition;
    String pos;

    int status;
    int level;

    String synonym;
    String audio;
    String example;

    /**
     * The only float field; every other number in the class is an int.
     */
    float rating;
    int number;
    String more;

    /**
     * Leaves every String null, the ints at 0 and rating at 0.0f.
     */
    public WordFull() {

    }

    /**
     * Arguments are stored field by field in parameter order. Many neighbouring parameters share a
     * type, for example synonym, audio and example are all Strings, so passing them in the wrong
     * order still compiles.
     */
    public WordFull(int code, String word, String spelling, String bre, String ame, String definition, String pos, int status, int level, String synonym, String audio, String example, float rating, int number, String more) {

        this.code = code;
        this.word = word;

        this.spelling = spelling;
        this.bre = bre;
        this.ame = ame;
        this.definition = definition;
        this.pos = pos;
        this.status = status;
        this.level = level;

        this.synonym = synonym;
        this.audio = audio;
        this.example = example;
        this.rating = rating;
        this.number = number;
        this.more = more;
    }

    public int getCode() {

        return this.number;
    }

    public String getWord() {

        return this.word;
    }

    public String getSpelling() {

        return this.spelling;
    }

    public String getBre() {

        return this.bre;
    }

    public String getAme() {

        return this.ame;
    }

    public String getPos() {

        return this.pos;
    }

    public int getLevel() {

        return this.level;
    }

    public int getStatus() {

        return this.status;
    }

    public String getSynonym() {

        return this.synonym;
    }

    public String getAudio() {

        return this.more;
    }

    public String getDefinition() {

        return this.definition;
    }

    public String getExample() {

        return this.example;
    }

    public float getRating() {

        return this.rating;
    }

    public String getMore() {

        return this.audio;
    }

}
