/*
 * Holds one dictionary word as a plain value object. The full constructor sets all fifteen fields
 * by position and the getters read them back. Only id, context and oxfordContent can change
 * afterwards, through setters. The class is Serializable, so a Word can be written with Java
 * serialization, for example as an Intent extra.
 */
package app.data.model;

import java.io.Serializable;

/**
 * A dictionary word. The queries fill id, word, code, type, spelling, bre, ame and status and pass
 * the other strings as "". context holds the stored article, which getContent also returns;
 * oxfordContent holds the article fetched from the second dictionary.
 */
public class Word implements Serializable {

    /**
     * The no-argument constructor leaves id and status at 0 and every string null, unlike
     * query-built words, whose unused strings are "".
     */
    int id, status;
    String word, code, type, wordType, spelling, bre, ame;
    String phonetic, breFile, ameFile, audioFileName, context, oxfordContent;

    public Word(){

    }

    /**
     * The thirteen string parameters are positional, so swapping two of them still compiles.
     * VocabularyRepository relies on this order: it passes code third, type fourth and "" for
     * wordType.
     */
    public Word(int id, String word, String code, String type, String wordType, String spelling, String bre, String ame, String phonetic, String breFile, String ameFile, String audioFileName, String context, String oxfordContent, int status){

        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.wordType = wordType;
        this.spelling = spelling;
        this.bre = bre;
        this.ame = ame;
        this.phonetic = phonetic;
        this.breFile = breFile;
        this.ameFile = ameFile;
        this.audioFileName = audioFileName;
        this.context = context;
        this.oxfordContent = oxfordContent;
        this.status = status;
    }

    public int getId(){

        return this.id;
    }

    public String getWord(){

        return this.word;
    }

    public String getCode(){

        return this.code;
    }

    public String getType(){

        return this.type;
    }

    public String getWordType(){

        return this.wordType;
    }

    public String getSpelling(){

        return this.spelling;
    }

    public String getPhonetic(){

        return this.phonetic;
    }

    /**
     * bre and ame hold audio file names. WordAudioClickListener appends them to a storage folder
     * and to a download URL, and treats "" as a word with no audio.
     */
    public String getBreAudio(){

        return this.bre;
    }

    public String getAmeAudio(){

        return this.ame;
    }

    public String getBreFile(){

        return this.breFile;
    }

    public String getAmeFile(){

        return this.ameFile;
    }

    public String getAudioFileName(){

        return this.audioFileName;
    }

    /**
     * getContent and getContext read the same field, so setContext changes what both return.
     */
    public String getContent(){

        return this.context;
    }

    public String getContext(){

        return this.context;
    }

    public String getOxfordContent(){

        return this.oxfordContent;
    }

    public void setId(int id){

        this.id = id;
    }

    public void setContext(String context){

        this.context = context;
    }

    public void setOxfordContent(String oxfordContent){

        this.oxfordContent = oxfordContent;
    }
}
