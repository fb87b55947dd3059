// Stand-in for GraphView 3.1 (com.jjoe64:graphview), which no registry serves: a plain view that
// keeps the data it is given and draws nothing of its own. A graph that joins its points with
// lines.
package com.jjoe64.graphview;

import android.content.Context;

public class LineGraphView extends GraphView {

    public LineGraphView(Context context, String title) {
        super(context, title);
    }
}
