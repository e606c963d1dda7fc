// Stand-in for GraphView 3.x (com.jjoe64.graphview, served by no registry): one series of points.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

public class GraphViewSeries {
    public static class GraphViewSeriesStyle {
        private final int color;
        private final int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }

        public int getColor() {
            return color;
        }

        public int getThickness() {
            return thickness;
        }
    }

    private final GraphViewSeriesStyle style;
    private final GraphViewData[] values;

    /**
     * The description is ignored in this stub, while GraphView 3.x keeps it to show in the series
     * legend.
     */
    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
        this.style = style;
        this.values = values;
    }

    public GraphViewSeriesStyle getStyle() {
        return style;
    }

    public GraphViewData[] getValues() {
        return values;
    }
}
