/*
 * Tests the forecast button. A click shows a progress bar, stores every coin's decision in
 * preferences, shows BTC's decision and chart bars, and starts a countdown on the button; another
 * click during the countdown offers the pro dialog to a user who has not bought premium. A
 * separate test fixes how CooldownTimer formats the time left.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;

public class ForecastTest extends AppTestBase {

    static void pastDoubleClickGuard() {
        // Advances the main looper's clock two seconds so the button's repeat-click guard lets the
        // next click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks the forecast button and waits until the forecast is revealed. */
    static void forecast(final MainActivity activity) {
        pastDoubleClickGuard();
        activity.findViewById(R.id.buttonfetch).performClick();
        idle();
        // The spinner must show at once, before any answer arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());
        // The decision view turning visible marks the end of the fetch.
        waitFor(() -> activity.findViewById(R.id.decision).getVisibility() == View.VISIBLE);
    }

    @Test
    public void forecastStoresEveryCoinsDecisionRevealsTheChartAndCountsDown() throws Exception {
        writeAllCoins();
        MainActivity activity = startWithAllData();
        Button fetch = activity.findViewById(R.id.buttonfetch);

        forecast(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("BUY", prefs.getString("lastDecisionText", null));
        // BTC's dec of 0.75 lies in [0.5, 1), so it gets Medium/High.
        assertEquals("Medium/High", prefs.getString("lastConfidanceText", null));
        assertEquals("SELL", prefs.getString("lastDecisionTextETH", null));
        assertEquals("BUY", prefs.getString("lastDecisionTextLTC", null));
        assertEquals("BUY", prefs.getString("lastDecisionTextXRP", null));
        assertEquals("BUY", text(activity, R.id.decision));
        assertEquals("Medium/High", text(activity, R.id.confidence));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());
        assertEquals(activity.showAnimation, activity.findViewById(R.id.imageViewCover).getAnimation());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.layout_bs)).getChildCount());
        assertEquals("Hide stored forecast", text(activity, R.id.buttonfetch2));
        assertTrue(fetch.isSelected());
        // For a user without premium, the countdown starts just under twelve hours, so a few
        // seconds in it reads 11:59:xx.
        assertTrue(fetch.getText().toString(), fetch.getText().toString().startsWith("GET BUY/SELL FORECAST\n( 11:59:"));

        pastDoubleClickGuard();
        // Clicking during the countdown opens ProDialogFragment under the tag "dialog" instead of
        // fetching.
        fetch.performClick();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("dialog") instanceof ProDialogFragment);
    }

    @Test
    public void cooldownTextShowsHoursMinutesAndSeconds() {
        Button button = new Button(org.robolectric.RuntimeEnvironment.getApplication());
        // Only the button is needed for onTick, so every other argument is null. (25 * 60 + 2) *
        // 60 + 3 seconds, plus 999 ms, is 90123999 ms. That gives 25:02:03, so hours go past 24
        // and the leftover milliseconds are dropped.
        new CooldownTimer(new ForecastClickListener(null, null, null, null, null, null, null, null, button, null), 0, 1000)
                .onTick(((25 * 60 + 2) * 60 + 3) * 1000L + 999);
        assertEquals("GET BUY/SELL FORECAST\n( 25:02:03 )", button.getText().toString());
    }
}
