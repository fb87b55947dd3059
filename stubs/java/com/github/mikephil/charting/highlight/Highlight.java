// Stand-in for MPAndroidChart 3 (com.github.PhilJay:MPAndroidChart), which no registry serves:
// plain views that keep the data they are given and draw nothing of their own. A highlighted value:
// x, y and its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
