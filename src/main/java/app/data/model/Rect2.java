/*
 * Serializable rectangle given by four int edges, each with its own getter and setter.
 */
package app.data.model;

import java.io.Serializable;

public class Rect2 implements Serializable {

    int left;

    int top;

    int right;

    int bottom;

    public Rect2() {

    }

    /**
     * No ordering between edges is checked. Rect2(10, 0, 5, 0) keeps left 10 and right 5, so right
     * minus left comes out as -5.
     */
    public Rect2(int left, int top, int right, int bottom) {

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {

        return this.left;
    }

    public int getTop() {

        return this.top;
    }

    public int getBottom() {

        return this.bottom;
    }

    public int getRight() {

        return this.right;
    }

    public void setLeft(int left) {

        this.left = left;
    }

    public void setTop(int top) {

        this.top = top;
    }

    public void setBottom(int bottom) {

        this.bottom = bottom;
    }

    public void setRight(int right) {

        this.right = right;
    }
}
