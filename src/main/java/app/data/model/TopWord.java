package app.data.model;

/**
 * One row of the top table: s is the spoken-frequency band, w the written-frequency band.
 */
public class TopWord {

    int id;
    String word;

    String s;
    String w;

    public TopWord(int id, String word, String s, String w){

        this.id = id;
        this.word = word;

        this.s = s;
        this.w = w;
    }

    public int getId(){

        return this.id;
    }

    public String getWord(){

        return this.word;
    }

    public String getAlternateType(){

        return this.s;
    }

    public String getType(){

        return this.w;
    }
}
