/*
 * Gives each test a fresh data folder that the stub forecast server answers from, and resets
 * billing state before the test runs. Tests write JSON files named after a coin and a kind (d1, e2
 * and so on), start MainActivity through the full Robolectric lifecycle, and then poll the main
 * looper until the views they care about change. The remaining helpers click through the licence,
 * read view text and read text the chart draws.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ForecastServer;

/** Runs the app against the stub forecast server on data that each test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The order matters: range number n uses index n - 1 here, and MainActivityTest expects n + 1
     * chart entries for button n.
     */
    static final String[] RANGES = {"chart24h", "chart7d", "chart1m", "chart6m", "chart1y", "chart2y"};
    /**
     * Seconds, fixed once when the class loads, so every timestamp written in a run is measured
     * from the same instant.
     */
    static final long NOW = System.currentTimeMillis() / 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set in startServer before each test, so write() works only inside a test.
     */
    File data;
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        data = folder.newFolder("data");
        server = ForecastServer.start(data, 0);
        // Purchases are reset so premium bought in one test does not carry over into the next.
        BillingClient.resetPurchases();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void write(String name, String json) throws IOException {
        // Writing d1, for example, replaces d1.json in the served folder, which lets a test change
        // an answer in the middle of a run.
        Files.write(new File(data, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A coin's d1-style data: price, "dec", the decisions given as timestamp/decision pairs, and
     * charts whose range number n (24h = 1 ... 2y = 6) has n + 1 points from two days ago to now.
     */
    static String coin(double price, double dec, long... decisions) {
        StringBuilder json = new StringBuilder("{\"val\": " + price + ", \"dec\": " + dec + ", \"avaluations\": [");
        // Reads the decisions in pairs, so an odd count makes decisions[i + 1] throw. For example,
        // (t1, 2, t2, 1) gives two avaluations entries.
        for (int i = 0; i < decisions.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"timestamp\": ").append(decisions[i]).append(", \"decision\": ").append(decisions[i + 1]).append("}");
        }
        json.append("]");
        for (int range = 1; range <= RANGES.length; range++) {
            json.append(", \"").append(RANGES[range - 1]).append("\": [");
            for (int i = 0; i <= range; i++) {
                // Range 2 (chart7d) gives points at NOW - 172800, NOW - 86400 and NOW, priced 100,
                // 101 and 102. 172800 divides evenly by every range from 1 to 6, so the spacing is
                // exact.
                json.append(i == 0 ? "" : ",").append("{\"timestamp\": ").append(NOW - 172800 + 172800 * i / range).append(", \"price\": ").append(100 + i).append("}");
            }
            json.append("]");
        }
        return json.append("}").toString();
    }

    /** BTC buys at 0.75, ETH sells at -1.2, LTC and XRP buy; each changed its decision twice. */
    void writeAllCoins() throws IOException {
        write("d1", coin(61250.5, 0.75, NOW - 90000, 2, NOW - 40000, 1));
        write("e1", coin(3120.25, -1.2, NOW - 90000, 1, NOW - 40000, 2));
        write("l1", coin(84.5, 0.2, NOW - 90000, 2, NOW - 40000, 1));
        write("r1", coin(0.5, 0.2, NOW - 90000, 2, NOW - 40000, 1));
    }

    /** Starts MainActivity as a user does and waits until the BTC data is shown. */
    static MainActivity start() {
        // Driving the activity up to visible lays out its views, so clicks, overlap checks and
        // drawing work.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // The progress bar leaves VISIBLE after the first load whether it succeeded or not, which
        // is why failedFetchLeavesTheConnectionErrorText can start through here with no files
        // written.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return activity;
    }

    static MainActivity startWithAllData() {
        final MainActivity activity = start();
        // The other coins' data can arrive after BTC's, so tests that need them wait on these
        // fields as well.
        waitFor(() -> activity.ethData != null && activity.ltcData != null && activity.xrpData != null);
        return activity;
    }

    static void acceptLicence(MainActivity activity) {
        DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_licence");
        licence.getDialog().findViewById(R.id.check_box_agree).performClick();
        licence.getDialog().findViewById(R.id.but_ok).performClick();
        // Idling lets the dialog's dismissal take effect before the test goes on.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for 20 s at most. */
    static void waitFor(BooleanSupplier condition) {
        // Checks first, then sleeps 50 ms of real time so background threads can progress, then
        // idles. 400 rounds pass before the 20 s assertion fails.
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            assertTrue("timed out", waited < 20000);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The index-th text that the view draws. */
    static String drawnText(View view, int index) {
        Canvas canvas = new Canvas();
        // Drawing onto a bare Canvas records each text draw in its shadow; index 0 is the first
        // text drawn.
        view.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(index).text;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
