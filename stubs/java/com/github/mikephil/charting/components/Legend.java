// Stand-in for MPAndroidChart 3 (com.github.PhilJay:MPAndroidChart), which no registry serves:
// plain views that keep the data they are given and draw nothing of their own. The chart's legend.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private LegendForm form = LegendForm.SQUARE;
    private int textColor = 0xff000000;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
