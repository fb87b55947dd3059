// Stand-in for MPAndroidChart 3 (com.github.PhilJay:MPAndroidChart), which no registry serves:
// plain views that keep the data they are given and draw nothing of their own. A y axis.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    private boolean enabled = true;
    private int textColor = 0xff000000;

    public YAxis(AxisDependency position) {
        axisDependency = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
