/*
 * Serializable labelled link to another word through a WordRef, with a note that setNote can
 * replace after construction.
 */
package app.data.model;

import java.io.Serializable;

public class WordLink implements Serializable {

    int id;
    String label;

    /**
     * Held by reference; getRef returns this same object, not a copy.
     */
    WordRef ref;

    String note;

    public WordLink(){

    }

    public WordLink(int id, String label, WordRef ref, String note){

        this.id = id;
        this.label = label;

        this.ref = ref;
        this.note = note;
    }

    public void setNote(String note){

        this.note = note;
    }

    public int getId(){

        return this.id;
    }

    public String getLabel(){

        return this.label;
    }

    public WordRef getRef(){

        return this.ref;
    }

    public String getNote(){

        return  this.note;
    }
}
