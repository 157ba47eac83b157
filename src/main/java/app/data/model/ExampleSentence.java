package app.data.model;

import java.io.Serializable;

/**
 * One sentence of a top-list entry: its text, its mp3 name and its status (2 or 3 marks the
 * sentence the screen plays).
 */
public class ExampleSentence implements Serializable {

    String text;
    String mp3;
    int status;

    public ExampleSentence(String text, String mp3, int status){

        this.text = text;
        this.mp3 = mp3;
        this.status = status;
    }

    public String getText(){

        return this.text;
    }

    public String getAudioUrl(){

        return this.mp3;
    }

    public int getType(){

        return this.status;
    }
}
