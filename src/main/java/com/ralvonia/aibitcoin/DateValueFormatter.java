package com.ralvonia.aibitcoin;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValueFormatter implements b.b.a.a.d.d {


    @Override
    public String a(float value, b.b.a.a.b.a_2 axis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM");
            Date date = new Date(((long) value) * 1000);
            return sdf.format(date);
        } catch (Exception e){
            return "" + value;
        }
    }

}
