// Stand-in for GraphView 3.x (com.jjoe64.graphview, served by no registry): label and grid colours.
package com.jjoe64.graphview;

/**
 * Holds the three colours given at construction; the getters return them unchanged.
 */
public class GraphViewStyle {
    private final int verticalLabelsColor;
    private final int horizontalLabelsColor;
    private final int gridColor;

    public GraphViewStyle(int verticalLabelsColor, int horizontalLabelsColor, int gridColor) {
        this.verticalLabelsColor = verticalLabelsColor;
        this.horizontalLabelsColor = horizontalLabelsColor;
        this.gridColor = gridColor;
    }

    public int getVerticalLabelsColor() {
        return verticalLabelsColor;
    }

    public int getHorizontalLabelsColor() {
        return horizontalLabelsColor;
    }

    public int getGridColor() {
        return gridColor;
    }
}
