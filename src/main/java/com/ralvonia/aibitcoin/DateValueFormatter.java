/*
 * Formats chart axis values, read as Unix seconds, into day and short-month labels in the default
 * locale.
 */
package com.ralvonia.aibitcoin;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValueFormatter implements IAxisValueFormatter {


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM");
            // Converts seconds to milliseconds. Float precision has already rounded current
            // timestamps to multiples of 128 seconds.
            Date date = new Date(((long) value) * 1000);
            return sdf.format(date);
        } catch (Exception e){
            return "" + value;
        }
    }

}
