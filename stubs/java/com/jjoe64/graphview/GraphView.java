// Stand-in for GraphView 3.1 (com.jjoe64:graphview), which no registry serves: a plain view that
// keeps the data it is given and draws nothing of its own. A graph with a title, horizontal labels
// and series of data points.
package com.jjoe64.graphview;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends LinearLayout {

    /** One data point. */
    public static class GraphViewData {
        final double valueX;
        final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    private final String title;
    private final List<GraphViewSeries> series = new ArrayList<>();
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private String[] horizontalLabels;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void setHorizontalLabels(String[] horlabels) {
        horizontalLabels = horlabels;
        invalidate();
    }

    public void addSeries(GraphViewSeries series) {
        this.series.add(series);
        invalidate();
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }
}
