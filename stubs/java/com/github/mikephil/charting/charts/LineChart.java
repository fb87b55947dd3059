// Stand-in for MPAndroidChart 3 (com.github.PhilJay:MPAndroidChart), which no registry serves:
// plain views that keep the data they are given and draw nothing of their own. A line chart: its
// data, axis, legend, description, marker and settings. Highlighting a value finds its entry and
// refreshes the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final Description description = new Description();
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private LineData data;
    private OnChartValueSelectedListener selectionListener;
    private MarkerView marker;
    private boolean drawMarkers;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewX;
    private Highlight highlighted;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    /**
     * The chart draws nothing in this stub, so moveViewToX only stores the value, as
     * setVisibleXRangeMaximum does, unlike MPAndroidChart, which moves and scales the shown range.
     */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    /** Highlights the entry at the highlight's x in its data set (none when there is no such entry). */
    public void highlightValue(Highlight highlight) {
        Entry entry = highlight == null ? null : entryFor(highlight);
        highlighted = entry == null ? null : highlight;
        // The marker is refreshed at once here, unlike MPAndroidChart, which refreshes it while
        // drawing the highlight.
        if (entry != null && drawMarkers && marker != null) marker.refreshContent(entry, highlight);
        invalidate();
    }

    private Entry entryFor(Highlight highlight) {
        if (data == null) return null;
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (entry.getX() == highlight.getX()) return entry;
        }
        return null;
    }
}
