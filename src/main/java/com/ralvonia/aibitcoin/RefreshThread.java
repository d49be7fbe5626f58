/*
 * Background thread that times the forecast reveal without blocking the UI. It posts
 * ShowOverlayTask, waits 1.5 s, posts HideOverlayTask, and waits another 1.5 s while the 3 s slide
 * plays. It then passes each coin's fetched data to DecisionPrefs.saveDecision with that coin's
 * symbol and refreshes the decision view. Its fields carry the listener, cover, range code and
 * preferences that both UI tasks read.
 */
package com.ralvonia.aibitcoin;

import android.content.SharedPreferences;
import android.widget.ImageView;

class RefreshThread extends Thread {

    final ForecastClickListener listener;
    final ImageView cover;
    final int range;
    final SharedPreferences preferences;

    RefreshThread(ForecastClickListener listener, ImageView cover, int range, SharedPreferences preferences) {
        
        super();
        this.listener = listener;
        this.cover = cover;
        this.range = range;
        this.preferences = preferences;
    }

    @Override
    public void run() {

        listener.activity.runOnUiThread(new ShowOverlayTask(this));
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException ie) {}
        listener.activity.runOnUiThread(new HideOverlayTask(this));

        try {
            Thread.sleep(1500L);
        } catch (InterruptedException ie) {}

        DecisionPrefs.saveDecision(listener.activity.btcData, DecisionPrefs.getEmptyText(), listener.activity);
        DecisionPrefs.saveDecision(listener.activity.ethData, DecisionPrefs.getEthSymbol(), listener.activity);
        DecisionPrefs.saveDecision(listener.activity.ltcData, DecisionPrefs.getLtcSymbol(), listener.activity);
        DecisionPrefs.saveDecision(listener.activity.xrpData, DecisionPrefs.getXrpSymbol(), listener.activity);
        DecisionPrefs.refreshDecisionView(true, DecisionPrefs.getEmptyText(), listener.activity);
    }
}
