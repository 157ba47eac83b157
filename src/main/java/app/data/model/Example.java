/*
 * Serializable example sentence record; only credit and source can be read, and the remaining five
 * values stay with same-package code.
 */
package app.data.model;

import java.io.Serializable;

public class Example implements Serializable{

    int id;
    /**
     * sequence and rank are separate ints; nothing in this class orders examples by either.
     */
    int sequence;

    int rank;

    String text;
    String source;

    String credit;

    int count;

    public Example(){

    }

    public Example(int id,int sequence, int rank, String text, String source, String credit, int count){

        this.id = id;
        this.sequence = sequence;

        this.rank = rank;

        this.text = text;
        this.source = source;
        this.credit = credit;
        this.count = count;

    }

    public String getCredit(){

        return this.credit;
    }

    public String getSource(){

        return this.source;
    }
}
