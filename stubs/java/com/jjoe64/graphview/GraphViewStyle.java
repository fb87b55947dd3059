// Stand-in for GraphView 3.1 (com.jjoe64:graphview), which no registry serves: a plain view that
// keeps the data it is given and draws nothing of its own. A graph's style.
package com.jjoe64.graphview;

public class GraphViewStyle {
    private float textSize;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
