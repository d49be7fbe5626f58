/*
 * Receives billing results and reports them on MainActivity's content view with a Snackbar. A
 * successful purchase marks the app as pro. It relies on MainActivity.getInstance() returning the
 * live activity.
 */
package com.ralvonia.aibitcoin;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class PurchaseListener implements PurchasesUpdatedListener {

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // An OK code with a null list does not match here or below, so it shows "An error had
        // occurred."
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            // Runs once per purchase, so two purchases show the success message twice, and an
            // empty list does nothing.
            for (Purchase purchase : purchases) {
                MainActivity.getInstance().setProVersion(true);
                Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "Premium version bought successfully!", Snackbar.LENGTH_LONG).show();
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "Purchase canceled.", Snackbar.LENGTH_LONG).show();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "Premium version already bought.", Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "An error had occurred.", Snackbar.LENGTH_LONG).show();
        }
    }
}
