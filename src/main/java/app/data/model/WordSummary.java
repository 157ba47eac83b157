/*
 * Short word summary with five read-only values. Unlike the other models, it does not implement
 * Serializable, so Java serialization rejects it.
 */
package app.data.model;

public class WordSummary {

    int id;
    String text;
    String spelling;
    String note;
    String label;

    public WordSummary(){

    }

    public WordSummary(int id, String text, String spelling, String note, String label){

        this.id = id;
        this.text = text;
        this.spelling = spelling;
        this.note = note;
        this.label = label;
    }

    public int getId(){

        return this.id;
    }

    public String getText(){

        return this.text;
    }

    public String getSpelling(){

        return this.spelling;
    }

    public String getNote(){

        return this.note;
    }

    public String getLabel(){

        return this.label;
    }
}
