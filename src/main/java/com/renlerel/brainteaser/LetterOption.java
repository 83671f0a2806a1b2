/*
 * A mutable record for one tile, exposed through getters and setters without checks. Until they
 * are set, visible is false, position 0 and text null.
 */
package com.renlerel.brainteaser;

/**
 * One tile: text is shown on its button, visible turns false once picked, and position is its list
 * index after a shuffle.
 */
public class LetterOption {
    boolean visible;
    String text;
    int position;
    public boolean isVisible() {
        return visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
