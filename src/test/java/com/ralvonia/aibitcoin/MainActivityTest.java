/*
 * Tests MainActivity end to end against the stub server. It covers the non-cancelable licence
 * dialog and the ten-minute alarm set on first start, the price, chart and quote shown on load,
 * the no-data state, the range and coin buttons, the stored-forecast toggle, the help intro for
 * new users, refresh and restart, the rate menu's fallback, and closing the drawer on navigation
 * or back.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.paolorotolo.appintro.AppIntroBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsTermsStoresFirstLoginAndSetsTheAlarm() throws Exception {
        writeAllCoins();
        long before = System.currentTimeMillis();
        MainActivity activity = start();

        DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_licence");
        assertTrue(licence.getDialog().isShowing());
        assertFalse(licence.isCancelable());
        // firstLoginT is in milliseconds and is written during this start, so it is no earlier
        // than the clock read just before.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("firstLoginT", 0) >= before);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 10 * 60 * 1000 is 600000 ms, a ten-minute repeat aimed at AlarmReceiver.
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void licenceOkNeedsAgreeThenStoresAcceptance() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_licence");
        Button ok = licence.getDialog().findViewById(R.id.but_ok);
        // OK stays disabled until the agree box is checked, and checking it enables OK at once.
        assertFalse(ok.isEnabled());
        licence.getDialog().findViewById(R.id.check_box_agree).performClick();
        assertTrue(ok.isEnabled());

        ok.performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eulaAccepted", false));
        // The idle after the click lets the fragment's removal complete before the lookup.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_licence"));
    }

    @Test
    public void licenceCancelFinishesTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_licence");
        licence.getDialog().findViewById(R.id.but_cancel).performClick();
        // Cancel finishes the activity straight away, with no idling needed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startShowsBitcoinsChartPriceQuoteAndEnablesTheForecast() throws Exception {
        writeAllCoins();
        MainActivity activity = start();

        // The price shows as the double's plain text, 61250.5.
        assertEquals("61250.5", text(activity, R.id.val));
        // Three entries means the chart opens on range 2, chart7d, since coin() gives range n
        // exactly n + 1 points.
        assertEquals(3, ((LineChart) activity.findViewById(R.id.linegraph)).getData().getDataSetByIndex(0).getEntryCount());
        assertTrue(activity.findViewById(R.id.buttonfetch).isEnabled());
        Quote quote = new Quotes().quotes.get(0);
        assertEquals("\"" + quote.getQuote() + "\"", text(activity, R.id.quote));
        assertEquals(quote.getAuthor(), text(activity, R.id.quotename));
        View cover = activity.findViewById(R.id.imageViewCover);
        // The cover spans the bar area but leaves the chart itself uncovered.
        assertFalse(activity.viewsOverlap(cover, activity.findViewById(R.id.linegraph)));
        assertTrue(activity.viewsOverlap(cover, activity.findViewById(R.id.layout_bs)));
    }

    @Test
    public void failedFetchLeavesTheConnectionErrorText() {
        // No files are written, so the first fetch fails and the chart keeps no data and draws the
        // error text as its first drawn text.
        MainActivity activity = start();

        LineChart chart = activity.findViewById(R.id.linegraph);
        assertNull(chart.getData());
        assertEquals("Connection error. Please try again later.", drawnText(chart, 0));
        assertFalse(activity.findViewById(R.id.buttonfetch).isEnabled());
    }

    @Test
    public void rangeButtonsRedrawTheChartFromTheirRangeWithBars() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        int[] buttons = {R.id.button24h, R.id.button7d, R.id.button1m, R.id.button6m, R.id.button1y, R.id.button2y};
        LineChart chart = activity.findViewById(R.id.linegraph);
        LinearLayout bars = activity.findViewById(R.id.layout_bs);

        for (int range = 1; range <= buttons.length; range++) {
            // The bars are cleared before each click, so finding three again proves every range
            // click rebuilds them.
            bars.removeAllViews();
            activity.findViewById(buttons[range - 1]).performClick();
            assertEquals(RANGES[range - 1], range + 1, chart.getData().getDataSetByIndex(0).getEntryCount());
            assertTrue(activity.findViewById(buttons[range - 1]).isSelected());
            assertEquals(RANGES[range - 1], 3, bars.getChildCount());
        }
        // After the loop the 2y button is selected, so selecting a range clears the earlier one.
        assertFalse(activity.findViewById(R.id.button24h).isSelected());
    }

    @Test
    public void coinButtonsSwitchTheChartAndShowThatCoinsStoredDecision() throws Exception {
        writeAllCoins();
        MainActivity activity = startWithAllData();
        // Switching coins shows the decision stored for that coin, so ETH's is saved first. Its
        // dec of -1.2 is at or below -1, so SELL is High.
        DecisionPrefs.saveDecision(activity.ethData, DecisionPrefs.getEthSymbol(), activity);

        activity.findViewById(R.id.buttonEth).performClick();
        idle();
        assertEquals("3120.25", text(activity, R.id.val));
        assertEquals("SELL", text(activity, R.id.decision));
        assertEquals("High", text(activity, R.id.confidence));
        assertTrue(activity.findViewById(R.id.buttonEth).isSelected());
        assertFalse(activity.findViewById(R.id.buttonBitcoin).isSelected());

        activity.findViewById(R.id.buttonXrp).performClick();
        idle();
        assertEquals("0.5", text(activity, R.id.val));
        // No decision was stored for XRP, so it shows a dash.
        assertEquals("-", text(activity, R.id.decision));
    }

    @Test
    public void storedForecastButtonTogglesTheForecast() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        Button stored = activity.findViewById(R.id.buttonfetch2);
        LineChart chart = activity.findViewById(R.id.linegraph);

        stored.performClick();
        assertEquals("Hide stored forecast", stored.getText().toString());
        assertEquals(activity.showAnimation, activity.findViewById(R.id.imageViewCover).getAnimation());
        LimitLine line = chart.getXAxis().getLimitLines().get(0);
        assertEquals("Last updated", line.getLabel());
        // The limit line sits at ultimoRefresh in seconds. A float near 1.7e9 is spaced 128 apart,
        // hence the tolerance of 128.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(activity).getLong("ultimoRefresh", 0) / 1000, line.getLimit(), 128);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.decision).getVisibility());

        stored.performClick();
        assertEquals("Show stored forecast", stored.getText().toString());
        assertEquals(activity.hideAnimation, activity.findViewById(R.id.imageViewCover).getAnimation());
        // Hiding the stored forecast also removes the limit line.
        assertTrue(chart.getXAxis().getLimitLines().isEmpty());
    }

    @Test
    public void helpButtonBlinksForNewUsersThenOpensTheIntro() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        acceptLicence(activity);
        View help = activity.findViewById(R.id.button_help);
        // The blinking starts only after the licence is accepted, so the test waits for it.
        waitFor(() -> help.getAnimation() != null);

        help.performClick();
        assertNull(help.getAnimation());
        // One click on help stops the blinking and clears isNoob, so it does not come back.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isNoob", true));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());

        AppIntroBase intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        assertEquals(6, intro.getSlides().size());
        // Page 5 is the sixth and last slide, where the done button appears.
        intro.getPager().setCurrentItem(5);
        idle();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void refreshRecreatesAndComingBackRestarts() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.button_refresh).performClick();
        idle();
        // Refresh replaces the activity, so getInstance() now returns a different object.
        assertNotSame(activity, MainActivity.getInstance());

        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().restart();
        assertTrue(controller.get().isFinishing());
        // Returning after stop finishes this instance and starts a new MainActivity in its place.
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheMarketElseTheWebStore() throws Exception {
        MainActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(Uri.parse("market://details?id=com.ralvonia.aibitcoin"), shadowOf(activity).getNextStartedActivity().getData());

        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // intent fails and the registered web intent is started instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralvonia.aibitcoin"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Lets the drawer's animation run to its end, frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // Five frames of 300 ms each give 1.5 s of looper time; computeScroll moves the drawer's
        // scroller on each frame.
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemAndBackCloseTheDrawerElseBackLeaves() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        drawer.openDrawer(GravityCompat.START, false);
        // Selecting any navigation item, here one with id 1, closes the drawer.
        activity.onNavigationItemSelected(new RoboMenuItem(1));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer already closed, back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
