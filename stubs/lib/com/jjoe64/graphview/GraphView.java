// Stand-in for GraphView 3.x (com.jjoe64.graphview, served by no registry): a View that draws a grid,
// the given labels and its series (getSeries tells what it draws), scaled to the series' value range.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GraphView 3.x, which is a LinearLayout holding separate label and graph views, this stub
 * is a single View that draws everything itself in onDraw.
 */
public abstract class GraphView extends View {
    public static class GraphViewData {
        private final double x;
        private final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String title;
    private final List<GraphViewSeries> series = new ArrayList<>();
    /**
     * Empty by default, so no labels are drawn, whereas GraphView 3.x generates labels from the
     * data when none are set; a null passed to setHorizontalLabels here throws in onDraw instead.
     */
    private String[] horizontalLabels = new String[0];
    private String[] verticalLabels = new String[0];
    private GraphViewStyle style = new GraphViewStyle(Color.WHITE, Color.WHITE, Color.DKGRAY);

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    /** Draws one series through the given screen points. */
    protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, GraphViewSeries.GraphViewSeriesStyle style);

    public void addSeries(GraphViewSeries newSeries) {
        series.add(newSeries);
        invalidate();
    }

    public List<GraphViewSeries> getSeries() {
        return series;
    }

    public void setHorizontalLabels(String[] labels) {
        horizontalLabels = labels;
        invalidate();
    }

    public void setVerticalLabels(String[] labels) {
        verticalLabels = labels;
        invalidate();
    }

    public void setGraphViewStyle(GraphViewStyle style) {
        this.style = style;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        paint.setStrokeWidth(1);
        paint.setTextSize(height / 12);
        paint.setColor(style.getGridColor());
        for (int i = 0; i <= 4; i++) {
            canvas.drawLine(0, height * i / 4, width, height * i / 4, paint);
            canvas.drawLine(width * i / 4, 0, width * i / 4, height, paint);
        }
        paint.setColor(style.getHorizontalLabelsColor());
        for (int i = 0; i < horizontalLabels.length; i++) {
            canvas.drawText(horizontalLabels[i], width * i / Math.max(1, horizontalLabels.length - 1), height, paint);
        }
        paint.setColor(style.getVerticalLabelsColor());
        for (int i = 0; i < verticalLabels.length; i++) {
            canvas.drawText(verticalLabels[i], 0, height * (i + 1) / verticalLabels.length, paint);
        }
        if (title != null && !title.isEmpty()) {
            canvas.drawText(title, width / 2 - paint.measureText(title) / 2, paint.getTextSize(), paint);
        }

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.getValues()) {
                minX = Math.min(minX, d.getX());
                maxX = Math.max(maxX, d.getX());
                minY = Math.min(minY, d.getY());
                maxY = Math.max(maxY, d.getY());
            }
        }
        double spanX = maxX > minX ? maxX - minX : 1;
        double spanY = maxY > minY ? maxY - minY : 1;
        for (GraphViewSeries s : series) {
            GraphViewData[] values = s.getValues();
            float[] xs = new float[values.length];
            float[] ys = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                xs[i] = (float) ((values[i].getX() - minX) / spanX * width);
                ys[i] = (float) (height - (values[i].getY() - minY) / spanY * height);
            }
            drawSeries(canvas, xs, ys, s.getStyle());
        }
    }
}
