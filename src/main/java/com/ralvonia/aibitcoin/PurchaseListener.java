package com.ralvonia.aibitcoin;

import android.support.design.widget.Snackbar;
import android.view.View;

import java.util.List;

public class PurchaseListener implements com.android.billingclient.api.g {

    @Override
    public void a(int responseCode, List<com.android.billingclient.api.f> purchases) {
        if (responseCode == 0
                && purchases != null) {
            for (com.android.billingclient.api.f purchase : purchases) {
                MainActivity.getInstance().setProVersion(true);
                Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "Premium version bought successfully!", Snackbar.LENGTH_LONG).r();
            }
        } else if (responseCode == 1) {
            Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "Purchase canceled.", Snackbar.LENGTH_LONG).r();
        } else if (responseCode == 7) {
            Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "Premium version already bought.", Snackbar.LENGTH_LONG).r();
        } else {
            Snackbar.make(MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.content), "An error had occurred.", Snackbar.LENGTH_LONG).r();
        }
    }
}
