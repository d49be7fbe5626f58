/*
 * Draws a price line on the linegraph chart and, in the layout_bs row, a strip of image bars whose
 * widths show how long each decision in the "avaluations" list lasted within the chart's visible
 * time range. The constructor reloads chart data through loadChart only when animate is false,
 * then always calls drawMarkers, which measures bars against the chart's current visible x range.
 * Timestamps in seconds serve both as chart x values and as bar boundaries. Each bar's width is
 * its span's share of that range times the row's pixel width.
 */
package com.ralvonia.aibitcoin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeMarkerChart {
    /**
     * Set by the constructor and by loadChart, and read by drawMarkers for the visible x range
     * that every bar width is measured against.
     */
    LineChart chart;
    /**
     * For example, a last timestamp of 1000000 puts loadChart's hidden padding point at 1043200.
     */
    private static int timeOffsetSeconds=60*60*12; //padding after the last point, in seconds

    public TradeMarkerChart(Activity act,JSONObject avaliations,int last_time_viewed, long end_time_viewed,boolean animate) throws JSONException
    {
       chart=act.findViewById(R.id.linegraph);

        chart.setNoDataText("Connection error. Please try again later");
        long lasttime=System.currentTimeMillis()/1000;
        // Any exception from either step is caught and ignored, including a JSONException from a
        // missing key or an empty array, so drawing stops where it failed.
        try {
                // When animate is true, drawMarkers measures against whatever data the chart
                // already holds.
                if(!animate)
                    loadChart(act,avaliations,last_time_viewed,lasttime);
                drawMarkers(act,avaliations,last_time_viewed,lasttime,end_time_viewed);
            }
        catch (Exception err){}
    }
    /**
     * Gives span x1..x2 as a fraction of range xmin..xmax; for example, range 0..86400 with x1 0
     * and x2 21600 gives 0.25, and the result is negative if x2 precedes x1.
     */
    private float computeRatio(float xmin, float xmax, float x1, float x2) //compute x1-x2 proportion to xmax-xmin
    {
        return (x2-x1)/(xmax-xmin);
    }
    /**
     * Rebuilds the bar row from scratch: it keeps only decision changes, thins changes that come
     * too close together, then adds a leading bar, one bar per span between changes, and a closing
     * bar.
     */
    private void drawMarkers(Activity act,JSONObject data,int last_time_viewed,long lasttimesyncd, long end_time_viewed) throws JSONException {

        int timeOffSet=0;
       JSONArray chartdata=data.getJSONArray("avaluations");
        JSONArray chartdata2=new JSONArray();
        JSONArray finalchartdata=new JSONArray();
        int i,sz=chartdata.length();
        if(chartdata!=null) {
            // Keeps entry 0, then only entries whose decision switches to 1 or to 2 from a
            // different value; for example, decisions 1,1,2,2,0,1 keep indices 0, 2 and 5.
            chartdata2.put(chartdata.get(0));
            for (i=1; i < sz; i++) {
                if ((chartdata.getJSONObject(i).getInt("decision") == 1 && chartdata.getJSONObject(i-1).getInt("decision") != 1) || (chartdata.getJSONObject(i).getInt("decision") == 2 && chartdata.getJSONObject(i-1).getInt("decision") != 2)) {
                    chartdata2.put(chartdata.get(i));
                }
            }
        }

        int sz2=chartdata2.length();
        // Drops changes later than end_time_viewed, so no bar reaches past the end of the viewed
        // period.
        for(i=0; i < sz2; i++)
            if (chartdata2.getJSONObject(i).getInt("timestamp")<=end_time_viewed) //remove proyected points
                finalchartdata.put(chartdata2.get(i));

        // Sets the minimum gap a change needs before the next one to survive thinning: codes 4, 5
        // and 6 give 2, 6 and 12 hours. Every other code leaves 0, so only a change whose next
        // timestamp is equal or earlier is dropped.
        switch (last_time_viewed){
            case 4: //2h
                timeOffSet=3600*2;
                break;
            case 5: //6h
                timeOffSet=3600*6;
                break;
            case 6: //12h
                timeOffSet=3600*12;
                break;
            default:
                break;
        }
        int sz3=finalchartdata.length();
        JSONArray reduced_chartdata;
        reduced_chartdata = new JSONArray();
        // A change followed within timeOffSet by the next is dropped along with that next one;
        // e.g. with 7200 s, changes at 0 and 3600 both go.
        for(i=0; i < sz3-4; i++) { //solo dejamos trades de sz3-4 (convergen)
            if ((finalchartdata.getJSONObject(i+1).getInt("timestamp")-finalchartdata.getJSONObject(i).getInt("timestamp"))>timeOffSet){
                reduced_chartdata.put(finalchartdata.get(i));
            }
            else //too close to the next trade: skip the next one too
                i++;
        }
        // Math.max covers short lists; for example, with 3 entries it starts at 0 and keeps all
        // three.
        for(i=Math.max(sz3-4, 0); i<sz3; i++) //the last four are always kept
            reduced_chartdata.put(finalchartdata.get(i));
        //buscar chartdata  === [buscar ...  entre tiempos (buscar linea en ese rango)] y ponerle el marcador
        float startXX=chart.getLowestVisibleX();
        float endXX=chart.getHighestVisibleX();
        LinearLayout mLinear = act.findViewById(R.id.layout_bs);
        if(mLinear.getChildCount()>0) //quitamos marcas existentes para volverlas a poner con la nueva posicion
        {
            // Without this, each redraw would append a second set of bars after the old ones.
            mLinear.removeAllViews();
        }

        // Before the layout is measured this is 0, so every bar would get width 0.
        int wDrawable=mLinear.getWidth();

        int j;
        sz3=reduced_chartdata.length();
        // Starts at the reduced length, which is never less than sz5, so if no change lies in the
        // visible range the middle loop draws nothing.
        int k=reduced_chartdata.length(); //first index of the middle bars
        chartdata=new JSONArray();

        // Repeats of the same decision can survive the steps above (original decisions 1,0,1 keep
        // two 1s), so the change-only filter runs again, once more keeping entry 0.
        chartdata.put(reduced_chartdata.get(0));
        for(j=1; j < sz3; j++) {
            if((reduced_chartdata.getJSONObject(j).getInt("decision")==1 && reduced_chartdata.getJSONObject(j-1).getInt("decision")!=1 )||(reduced_chartdata.getJSONObject(j).getInt("decision")==2 && reduced_chartdata.getJSONObject(j-1).getInt("decision")!=2)) {
                chartdata.put(reduced_chartdata.get(j));
            }
        }
        int sz5=chartdata.length();

        // Becomes true only when some change falls inside the visible range; the closing bar uses
        // it to decide where it starts.
        boolean initialBuy=false;
        // Draws one leading bar from the left edge to the first change at or after startXX. A
        // change to 2 gets barbuyfirst, matching the barbuy the middle loop draws after a 1; a
        // change to 1 gets barsellfirst.
        for( i=0; i < sz5;i++) {
            if (chartdata.getJSONObject(i).getInt("timestamp") >= startXX) {
                ImageView image = new ImageView(act);
                if(chartdata.getJSONObject(i).getInt("decision")==2) {
                    image.setImageResource(R.mipmap.barbuyfirst);
                }
                 else if(chartdata.getJSONObject(i).getInt("decision")==1) {
                    image.setImageResource(R.mipmap.barsellfirst);
                }
                float ratio=0;
                float firstpos=startXX;
                float lastpos=chartdata.getJSONObject(i)==null?endXX:(float)(chartdata.getJSONObject(i).getInt("timestamp"));
                ratio=computeRatio(startXX,endXX,firstpos,lastpos);


                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ViewGroup.LayoutParams params = image.getLayoutParams();
                // For example, a 1080 px row, range 0..86400 and a change at 21600 give round(1080
                // × 0.25 × 0.998) = 269 px.
                params.width = Math.round(wDrawable*ratio*.998f);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                    mLinear.addView(image);
                // The middle bars start from this same change, so the leading bar ends where they
                // begin.
                k=i;
                initialBuy=true;

                break;
            }
        }

        // Each entry gets a bar from its timestamp to the next entry's: barbuy after a 1, barsell
        // after a 2, and none for other decisions. Bars rounding to 0 px are left out.
        for( i=k; i < sz5-1; i++) { //-1 porque no tiene final.

            float ratio=0;
            float firstpos;
            float lastpos;
            if(chartdata.getJSONObject(i).getInt("decision")==1)
            {
                ImageView image = new ImageView(act);
                image.setImageResource(R.mipmap.barbuy);
                firstpos=chartdata.getJSONObject(i).getInt("timestamp");
                lastpos=chartdata.getJSONObject(i+1)==null?endXX:(float)(chartdata.getJSONObject(i+1).getInt("timestamp"));
                ratio=computeRatio(startXX,endXX,firstpos,lastpos);

                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = Math.round(wDrawable*ratio*.998f);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                if(Math.round(wDrawable*ratio*.998f)>0) {
                    mLinear.addView(image);
                }


            }
            else if(chartdata.getJSONObject(i).getInt("decision")==2)
            {
                ImageView image = new ImageView(act);
                image.setImageResource(R.mipmap.barsell);
                firstpos=chartdata.getJSONObject(i).getInt("timestamp");
                lastpos=chartdata.getJSONObject(i+1)==null?endXX:(float)(chartdata.getJSONObject(i+1).getInt("timestamp"));
                ratio=computeRatio(startXX,endXX,firstpos,lastpos);

                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = Math.round(wDrawable*ratio*.998f);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                if(Math.round(wDrawable*ratio*.998f)>0) {
                    mLinear.addView(image);
                }

            }





        }
        // The last change has no next entry, so its bar runs to the right edge of the view or to
        // end_time_viewed.
        i=sz5-1;
        if(chartdata.getJSONObject(i).getInt("decision")==1) {
            ImageView image = new ImageView(act);
            image.setImageResource(R.mipmap.barbuyend);
            float ratio = 0;
            float firstpos;
            float lastpos;
            firstpos = chartdata.getJSONObject(i).getInt("timestamp");
            float errt=0;
            // If the viewed period ended more than a minute ago, errt pulls the end back to
            // end_time_viewed; for example, endXX 1000 and end_time_viewed 900 give errt 100.
            if(end_time_viewed<((System.currentTimeMillis() / 1000)-60))
                errt=endXX-end_time_viewed;
            // Without a change in view, the last change precedes startXX and lastpos already holds
            // the ratio of the whole visible span; for example, range 0..1000 with errt 100 gives
            // 0.9.
            lastpos = initialBuy?(endXX-errt):computeRatio(startXX,endXX,startXX,endXX-errt);
            ratio = initialBuy? computeRatio(startXX, endXX, firstpos, lastpos):lastpos;

            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ViewGroup.LayoutParams params = image.getLayoutParams();

            params.width = Math.round(wDrawable * ratio * .998f); // barsize
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Unlike the middle bars, this bar is added even when its width rounds to 0.
            mLinear.addView(image);

        }
        else if(chartdata.getJSONObject(i).getInt("decision")==2) {
            // Same as the decision-1 case above, but drawn with the barsellend image.
            ImageView image = new ImageView(act);
            image.setImageResource(R.mipmap.barsellend);
            float ratio = 0;
            float firstpos;
            float lastpos;
            firstpos = chartdata.getJSONObject(i).getInt("timestamp");
            float errt=0;
            if(end_time_viewed<((System.currentTimeMillis() / 1000)-60))
                errt=endXX-end_time_viewed;

            lastpos = initialBuy?(endXX-errt):computeRatio(startXX,endXX,startXX,endXX-errt);
            ratio = initialBuy? computeRatio(startXX, endXX, firstpos, lastpos):lastpos;

            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ViewGroup.LayoutParams params = image.getLayoutParams();

            params.width = Math.round(wDrawable * ratio * .998f); // barsize
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            mLinear.addView(image);
        }


    }


    /**
     * Plots the chosen series as timestamp–price points with a filled blue line, adds a hidden
     * padding point, then styles the axes and animates the line along x over 1500 ms.
     */
    public void loadChart(Activity act, JSONObject data, int last_time_viewed, long lasttimesyncday) throws JSONException {
        chart=act.findViewById(R.id.linegraph);

        chart.setNoDataText("Connection error. Please try again later");

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        JSONArray chartdata;
        // Any code other than 1, 3, 4, 5 or 6 (for example 2) falls back to chart7d.
        switch (last_time_viewed){

            case 1: //24h
                chartdata=data.getJSONArray("chart24h");//1d
                break;
            case 3: //1mes
                chartdata=data.getJSONArray("chart1m");//1m
                break;
            case 4: //2h
                chartdata=data.getJSONArray("chart6m");
                break;
            case 5: //6h
                chartdata=data.getJSONArray("chart1y");//6h
                break;
            case 6: //12h
                chartdata=data.getJSONArray("chart2y");//12h
                break;
            default:
                chartdata=data.getJSONArray("chart7d");//1w
                break;
        }
        //set points
        if(chartdata!=null) {
            int i,sz=chartdata.length();
            for (i=0; i < sz; i++) {
                // X is the timestamp, so the chart's x range uses the same seconds that
                // drawMarkers compares against.
                yVals.add(new Entry(
                        (float) chartdata.getJSONObject(i).getInt("timestamp"),
                        (float) chartdata.getJSONObject(i).getDouble("price")));
            }
        }
        LineDataSet set1;


        // create a dataset and give it a type
        set1 = new LineDataSet(yVals, "timestamps");

        set1.setDrawCircles(false);
        set1.setLineWidth(1.5f);
        set1.setColor(Color.rgb(0,100,255));
        set1.setDrawValues(false);
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            set1.setDrawFilled(true);
            Drawable drawable = ContextCompat.getDrawable(act, R.drawable.fade_red);
            set1.setFillDrawable(drawable);
        }
        else {
            set1.setDrawFilled(false);
        }
        // create a data object with the datasets
        LineData data1 = new LineData(set1);



        //add invisible point for padding
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        // This one-point hidden dataset, timeOffsetSeconds past the last price, stretches the x
        // axis, leaving empty room right of the line and widening the range drawMarkers measures
        // against.
        yVals2.add(new Entry((float) (chartdata.getJSONObject(chartdata.length()-1).getInt("timestamp")+timeOffsetSeconds),
                (float) chartdata.getJSONObject(chartdata.length()-1).getDouble("price")));
        LineDataSet set2=new LineDataSet(yVals2, "marg");
        set2.setVisible(false);

        data1.addDataSet(set2);

        //set graphdata
        chart.setData(data1);


        XAxis xAxis = chart.getXAxis();

        // Left-axis labels sit inside the plot area, and the right axis shows no labels.
        chart.getAxisLeft().setPosition(YAxisLabelPosition.INSIDE_CHART);
        chart.getAxisRight().setDrawLabels(false);

        chart.getAxisLeft().setTextColor(Color.LTGRAY);
        chart.getAxisLeft().setAxisLineColor(Color.LTGRAY);

        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.LTGRAY);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setPosition(XAxisPosition.BOTTOM);

        // apply the value formatter
        xAxis.setValueFormatter(new DateValueFormatter());




        chart.setScaleEnabled(false);


        chart.animateX(1500);

        Description d=chart.getDescription();
        d.setEnabled(false);
        chart.getLegend().setEnabled(false);
}


}
