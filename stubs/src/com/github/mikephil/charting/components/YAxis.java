// Stand-in for MPAndroidChart (not served here): only what the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    /**
     * Ignored: this stub never draws y axes.
     */
    public void setPosition(YAxisLabelPosition pos) {
        position = pos;
    }
}
