package com.ralvonia.aibitcoin;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {


    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM");
            Date date = new Date(((long) value) * 1000);
            return sdf.format(date);
        } catch (Exception e){
            return "" + value;
        }
    }

}
