package ej.easyfone.easynote.model;

/**
 * A coloured span of a note's text, from start to end.
 */
public class ColorStartEnd {

    private int start;
    private int end;
    private int color;

    public ColorStartEnd(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getColor() {
        return color;
    }
}
