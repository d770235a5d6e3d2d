/*
 * Mutable bean pairing a color int with a float value; nothing here checks that values are
 * non-negative or that the slices add up to any total.
 */
package chart;

/**
 * One slice of a PieGraph: its color and its share of the slices' total.
 */
public class PieSlice {
    private int color;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
