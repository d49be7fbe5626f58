// Stand-in for MPAndroidChart (not served here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean scaleEnabled = true;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setScaleEnabled(boolean enabled) {
        // Only stored: this stub handles no touch, so nothing zooms either way, unlike
        // MPAndroidChart.
        scaleEnabled = enabled;
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Smallest x over all data sets (invisible ones included); 0 without data. */
    public float getLowestVisibleX() {
        return hasData() ? data.getXMin() : 0f;
    }

    /** Largest x over all data sets (invisible ones included); 0 without data. */
    public float getHighestVisibleX() {
        return hasData() ? data.getXMax() : 0f;
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private String formatX(float x) {
        if (xAxis.getValueFormatter() == null) {
            return String.valueOf(x);
        }
        return xAxis.getValueFormatter().getFormattedValue(x, xAxis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        if (!hasData()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, width / 2f, height / 2f, textPaint);
            return;
        }

        boolean drawXLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float labelHeight = drawXLabels ? dp(xAxis.getTextSize()) * 1.5f : 0f;
        float plotHeight = height - labelHeight;

        float xMin = data.getXMin();
        float xRange = data.getXMax() - xMin;
        if (xRange <= 0f) {
            xRange = 1f;
        }
        float yMin = data.getYMin();
        float yRange = data.getYMax() - yMin;
        if (yRange <= 0f) {
            yRange = 1f;
        }

        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            path.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float px = (e.getX() - xMin) / xRange * width;
                float py = plotHeight - (e.getY() - yMin) / yRange * plotHeight;
                if (j == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);
        }

        for (LimitLine line : xAxis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float px = (line.getLimit() - xMin) / xRange * width;
            linePaint.setColor(line.getLineColor());
            linePaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(px, 0f, px, plotHeight, linePaint);
            if (line.getLabel() != null) {
                LimitLine.LimitLabelPosition pos = line.getLabelPosition();
                boolean left = pos == LimitLine.LimitLabelPosition.LEFT_TOP
                        || pos == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
                boolean top = pos == LimitLine.LimitLabelPosition.LEFT_TOP
                        || pos == LimitLine.LimitLabelPosition.RIGHT_TOP;
                float size = dp(line.getTextSize());
                textPaint.setColor(line.getTextColor());
                textPaint.setTextSize(size);
                textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float gap = dp(4f);
                canvas.drawText(line.getLabel(), left ? px - gap : px + gap,
                        top ? size + gap : plotHeight - gap, textPaint);
            }
        }

        if (drawXLabels) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            float baseline = height - labelHeight / 4f;
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(formatX(xMin), 0f, baseline, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(formatX(data.getXMax()), width, baseline, textPaint);
        }
    }
}
