/*
 * Tests TradeMarkerChart under Robolectric. The bars helper builds a JSON document with the same
 * two price points in chart7d and chart6m and one avaluations entry per change. It draws the chart
 * into a fresh MainActivity whose layout_bs is laid out 1000 px wide, then reads each bar back as
 * its drawable's resource name and its width. The first two tests compare those lists, measured in
 * steps of 128 s out of the 1687 that span the x range. The last test checks the day/month labels
 * that the chart draws.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeMarkerChartTest {
    /** Charts from START to START + 172736 s, so the x range, 12 h past that, is 128 * 1687 s. */
    static final long START = 1797120000;

    /** Draws the range's chart with changes at START + 128 * step into a 1000 px layout_bs. */
    static List<String> bars(int range, long... stepsAndDecisions) throws Exception {
        // The two points fix the x range at 172736 s plus 12 h, which is 215936 s or 1687 steps of
        // 128 s, so one step is about 0.59 px of the 1000.
        String points = "[{\"timestamp\": " + START + ", \"price\": 1}, {\"timestamp\": " + (START + 172736) + ", \"price\": 2}]";
        StringBuilder json = new StringBuilder("{\"chart7d\": " + points + ", \"chart6m\": " + points + ", \"avaluations\": [");
        for (int i = 0; i < stepsAndDecisions.length; i += 2) {
            // Each (step, decision) pair becomes an avaluations entry timestamped START + 128 *
            // step; the arguments are read two at a time, so they must come in pairs.
            json.append(i == 0 ? "" : ",").append("{\"timestamp\": ").append(START + 128 * stepsAndDecisions[i]).append(", \"decision\": ").append(stepsAndDecisions[i + 1]).append("}");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        LinearLayout layout = activity.findViewById(R.id.layout_bs);
        // Bar widths are fractions of this 1000 px width, so the width must be set before the
        // chart is built.
        layout.layout(0, 0, 1000, 8);
        // Both series hold the same points, so the x range is the same whichever series the range
        // reads.
        new TradeMarkerChart(activity, new JSONObject(json + "]}"), range, System.currentTimeMillis() / 1000, false);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            ImageView bar = (ImageView) layout.getChildAt(i);
            // Robolectric records the resource id a drawable was created from; its entry name
            // identifies the image.
            int image = shadowOf(bar.getDrawable()).getCreatedFromResId();
            bars.add(activity.getResources().getResourceEntryName(image) + " " + bar.getLayoutParams().width);
        }
        return bars;
    }

    @Test
    public void barsTakeTheirImageFromTheDecisionAndTheirWidthFromTheXRange() throws Exception {
        List<String> expected = new ArrayList<>();
        expected.add("barsellfirst 100");
        expected.add("barbuy 199");
        expected.add("barsell 200");
        expected.add("barbuyend 499");
        // Changes at steps 169, 506 and 844 of 1687 give 169/1687*1000 = 100.2, so 100; then 337
        // steps give 199.8, so 199; 338 give 200.4, so 200; and the last bar runs 843 steps to the
        // end, 499.7, so 499. The widths are expected to be truncated, not rounded.
        assertEquals(expected, bars(2, 169, 1, 506, 2, 844, 1));
    }

    @Test
    public void longRangesDropAChangeFollowedTooSoonByTheNext() throws Exception {
        long[] changes = {80, 1, 108, 2, 300, 1, 600, 2, 900, 1, 1200, 2};
        // Range 2 keeps all six changes: one bar before the first change plus one bar per change
        // makes 7.
        assertEquals(7, bars(2, changes).size());
        List<String> thinned = bars(4, changes);
        assertEquals(5, thinned.size());
        // Range 4 drops the changes at steps 80 and 108, so the first bar runs to step 300:
        // 300/1687*1000 = 177.8, truncated to 177.
        assertEquals("barsellfirst 177", thinned.get(0));
    }

    @Test
    public void xAxisLabelsReadDayAndMonth() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        String data = "{\"avaluations\": [], \"chart7d\": [{\"timestamp\": 1797336000, \"price\": 1}, {\"timestamp\": 1797422400, \"price\": 2}]}";
        // Now equals the last timestamp, so this result does not depend on the clock.
        new TradeMarkerChart(activity, new JSONObject(data), 2, 1797422400, false);
        LineChart chart = activity.findViewById(R.id.linegraph);
        // The chart has no size until it is laid out; 400 by 200 px gives it room to draw its
        // labels.
        chart.layout(0, 0, 400, 200);
        assertEquals("15/Dec", AppTestBase.drawnText(chart, 0));
        assertEquals("17/Dec", AppTestBase.drawnText(chart, 1));
    }
}
