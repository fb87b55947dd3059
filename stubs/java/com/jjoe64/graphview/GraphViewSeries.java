// Stand-in for GraphView 3.1 (com.jjoe64:graphview), which no registry serves: a plain view that
// keeps the data it is given and draws nothing of its own. A series of data points.
package com.jjoe64.graphview;

public class GraphViewSeries {
    private final GraphView.GraphViewData[] values;

    public GraphViewSeries(GraphView.GraphViewData[] values) {
        this.values = values;
    }
}
