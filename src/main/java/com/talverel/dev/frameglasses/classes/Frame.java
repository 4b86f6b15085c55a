/*
 * Plain data holder for one frame choice: a type label, a selection flag and an int image value,
 * with getters and setters and no checks.
 */
package com.talverel.dev.frameglasses.classes;

public class Frame {
    private String frametype;
    private boolean selected = false;
    private int frameimage;

    /**
     * Leaves frametype null, selected false and frameimage 0 until the setters run.
     */
    public Frame() {
    }

    public Frame(String frametype, boolean selected, int frameimage) {
        this.frametype = frametype;
        this.selected = selected;
        this.frameimage = frameimage;
    }

    public String getFrametype() {
        return frametype;
    }

    public void setFrametype(String frametype) {
        this.frametype = frametype;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFrameimage() {
        return frameimage;
    }

    public void setFrameimage(int frameimage) {
        this.frameimage = frameimage;
    }
}
