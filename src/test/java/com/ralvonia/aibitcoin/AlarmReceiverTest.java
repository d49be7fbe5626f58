/*
 * Tests the periodic alarm path. A pro user with notifications on gets one notification per coin
 * whenever that coin's latest decision is new, and nobody else gets any. alarm() fires the
 * PendingIntent that MainActivity scheduled and returns every notification posted so far, so a
 * test can rewrite the decision files between calls and compare running totals.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AlarmReceiverTest extends AppTestBase {

    /** Fires MainActivity's alarm and gives the receiver's fetches time to end. */
    static List<String> alarm(MainActivity activity) throws Exception {
        // Sends the scheduled alarm's PendingIntent directly instead of advancing the alarm clock,
        // so each call fires exactly once.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        idle();
        Thread.sleep(2000);
        // Idling again after the sleep runs whatever the receiver queued on the main looper while
        // its fetches were running.
        idle();
        List<String> texts = new ArrayList<>();
        // The shadow keeps every notification posted so far, so the list is the total across
        // calls, not just this alarm's; each entry reads "title | text".
        for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        texts.sort(null);
        return texts;
    }

    void writeDecisions(long timestamp) throws Exception {
        // dec 1 becomes Buy and dec 2 becomes Sell in the notification text, as the expected
        // strings below show for d2 and e2.
        write("d2", "{\"timestamp\": " + timestamp + ", \"dec\": 1}");
        write("e2", "{\"timestamp\": " + timestamp + ", \"dec\": 2}");
        write("l2", "{\"timestamp\": " + timestamp + ", \"dec\": 1}");
        write("r2", "{\"timestamp\": " + timestamp + ", \"dec\": 2}");
    }

    @Test
    public void proWithNotificationsIsToldOfEachCoinsNewDecisionOnce() throws Exception {
        writeAllCoins();
        writeDecisions(NOW);
        MainActivity activity = start();
        PremiumTest.buyPremium(activity);

        List<String> expected = new ArrayList<>();
        expected.add("Bitcoin | New decision for Bitcoin: Buy");
        expected.add("Ethereum | New decision for Ethereum: Sell");
        expected.add("Litecoin | New decision for Litecoin: Buy");
        expected.add("Ripple | New decision for Ripple: Sell");
        assertEquals(expected, alarm(activity));
        // Firing again with unchanged files adds nothing, so a decision that was already notified
        // is not repeated.
        assertEquals(expected, alarm(activity));

        // A new notification follows either a changed decision at the same timestamp (Ethereum, 2
        // to 1, now Buy) or the same decision at a later timestamp (Ripple, 600 s on, still Sell).
        write("e2", "{\"timestamp\": " + NOW + ", \"dec\": 1}");
        write("r2", "{\"timestamp\": " + (NOW + 600) + ", \"dec\": 2}");
        expected.add("Ethereum | New decision for Ethereum: Buy");
        expected.add("Ripple | New decision for Ripple: Sell");
        expected.sort(null);
        assertEquals(expected, alarm(activity));
    }

    @Test
    public void silentWhenNotProOrNotificationsOff() throws Exception {
        writeAllCoins();
        writeDecisions(NOW);
        MainActivity activity = start();
        assertEquals(0, alarm(activity).size());

        PremiumTest.buyPremium(activity);
        activity.onOptionsItemSelected(PremiumTest.menuItem(activity, R.id.action_activate_notifications));
        // Buying through the menu leaves notifications off, so the first toggle turns them on and
        // the second turns them off again, leaving a pro user without notifications.
        activity.onOptionsItemSelected(PremiumTest.menuItem(activity, R.id.action_activate_notifications));
        assertEquals(0, alarm(activity).size());
    }
}
