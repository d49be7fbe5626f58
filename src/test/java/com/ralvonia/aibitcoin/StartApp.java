/*
 * Starts the stub forecast server on a free port, takes MainActivity through create, start, resume
 * and visible, and waits until its progress bar is no longer visible. It then prints the licence
 * dialog state, the price, the quote, the forecast button state and the chart point count. The
 * server must start before the activity, since ForecastServer.start sets the address property that
 * the https handler sends the app's requests to. The finally block stops the server even when a
 * lookup or cast throws, so no listening socket outlives the test.
 */
package com.ralvonia.aibitcoin;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ForecastServer;

/**
 * The app's start (README): runs MainActivity under Robolectric against the stub forecast
 * server on stubs/data and prints what the screen shows. It clicks nothing.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = ForecastServer.start(new File("stubs/data"), 0);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
            View progressBar = activity.findViewById(R.id.progressBar);
            // Loading counts as finished once the bar is either GONE or INVISIBLE.
            AppTestBase.waitFor(() -> progressBar.getVisibility() != View.VISIBLE);
            // The lookup gives null when no fragment has the tag fragment_licence; the print below
            // then says false instead of throwing.
            DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_licence");
            Button fetchButton = activity.findViewById(R.id.buttonfetch);
            LineChart chart = activity.findViewById(R.id.linegraph);
            System.out.println("Licence dialog shown: " + (licence != null && licence.getDialog().isShowing()));
            System.out.println("Price: " + ((TextView) activity.findViewById(R.id.val)).getText());
            System.out.println("Quote: " + ((TextView) activity.findViewById(R.id.quote)).getText()
                    + " - " + ((TextView) activity.findViewById(R.id.quotename)).getText());
            // Line breaks in the button label become spaces so the output stays on one line.
            System.out.println("Forecast button: " + fetchButton.getText().toString().replace('\n', ' ')
                    + (fetchButton.isEnabled() ? " (enabled)" : " (disabled)"));
            // Counts the entries of the first data set only; a chart with no data prints 0.
            System.out.println("Chart points: " + (chart.getData() == null ? 0 : chart.getData().getDataSetByIndex(0).getEntryCount()));
        } finally {
            // A delay of 0 closes the server at once, without waiting for open exchanges to
            // finish.
            server.stop(0);
        }
    }
}
