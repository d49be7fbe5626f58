/*
 * Tests premium through the stub billing client. A purchase succeeds only when approved
 * beforehand, owned premium is restored at start from billing rather than preferences, and a pro
 * user can toggle notifications while a user without premium gets the upsell dialog. The static
 * helpers let the alarm and forecast tests buy premium the way a user would.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Test;

public class PremiumTest extends AppTestBase {

    static String snackbar(MainActivity activity) {
        // Idles first so the snackbar is shown before its text view is looked up in the decor
        // view.
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text.getText().toString();
    }

    static MenuItem menuItem(MainActivity activity, int id) {
        // Idles first so the toolbar menu exists before the item is looked up.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Buys premium as a user does: the menu's "Buy premium" with the purchase approved. */
    static void buyPremium(MainActivity activity) {
        // Approval covers only the next purchase; without it a purchase ends as "Purchase
        // canceled.", as the next test shows.
        BillingClient.approveNextPurchase();
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_buy_premium));
    }

    @Test
    public void buyingUnpaidIsCanceled() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_buy_premium));
        assertEquals("Purchase canceled.", snackbar(activity));
        assertFalse(activity.proVersion);
    }

    @Test
    public void proDialogBuysPremiumWithNotificationsThenItIsAlreadyBought() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_activate_notifications));
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialogNotif");
        BillingClient.approveNextPurchase();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Buying from the notifications dialog also turns notifications on, which a purchase from
        // the menu does not.
        assertEquals("Premium version bought successfully!", snackbar(activity));
        assertTrue(activity.proVersion);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("isProVersion", false));
        assertTrue(prefs.getBoolean("isNotificationsOn", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_buy_premium));
        assertEquals("Premium version already bought.", snackbar(activity));
    }

    @Test
    public void unknownBillingAnswerIsAnError() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        // A response code the listener does not handle, with no purchase list, falls through to
        // the generic error message.
        new PurchaseListener().onPurchasesUpdated(6, null);
        assertEquals("An error had occurred.", snackbar(activity));
    }

    @Test
    public void startRestoresAnOwnedPremium() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        buyPremium(activity);
        // With every preference cleared, the new start can find premium only through billing's
        // owned purchases.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();

        assertTrue(start().proVersion);
    }

    @Test
    public void proTogglesNotificationsAndTheMenuShowsTheSavedState() throws Exception {
        writeAllCoins();
        MainActivity activity = start();
        buyPremium(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        MenuItem item = menuItem(activity, R.id.action_activate_notifications);

        activity.onOptionsItemSelected(item);
        assertTrue(item.isChecked());
        assertTrue(prefs.getBoolean("isNotificationsOn", false));
        // A fresh start shows the item checked, because the menu reads the saved preference.
        assertTrue(menuItem(start(), R.id.action_activate_notifications).isChecked());

        activity.onOptionsItemSelected(item);
        assertFalse(prefs.getBoolean("isNotificationsOn", true));
        // Turning notifications off as a pro user shows no upsell dialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("dialogNotif"));
    }

    @Test
    public void proCooldownIsFourSeconds() throws Exception {
        writeAllCoins();
        MainActivity activity = startWithAllData();
        buyPremium(activity);

        ForecastTest.forecast(activity);
        // Premium shortens the countdown to seconds, so right after the forecast it reads
        // 00:00:0x.
        assertTrue(text(activity, R.id.buttonfetch).startsWith("GET BUY/SELL FORECAST\n( 00:00:0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("GET BUY/SELL FORECAST\n(Ready!)", text(activity, R.id.buttonfetch));
        // When the countdown ends, the button reads Ready! and is no longer selected.
        assertFalse(activity.findViewById(R.id.buttonfetch).isSelected());
    }
}
