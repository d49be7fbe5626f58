/*
 * Runs on the UI thread midway through RefreshThread. It hides the progress bar, slides the cover
 * away with the prepared animation, and redraws the chart as a forecast, passing ultimoRefresh
 * converted to seconds.
 */
package com.ralvonia.aibitcoin;

import android.view.View;

class HideOverlayTask implements Runnable {

    final RefreshThread refreshThread;

    HideOverlayTask(RefreshThread refreshThread) {

        this.refreshThread = refreshThread;
    }

    @Override
    public void run() {

        refreshThread.listener.progressBar.setVisibility(View.INVISIBLE);
        refreshThread.cover.startAnimation(refreshThread.listener.activity.showAnimation);
        refreshThread.listener.activity.showChart(refreshThread.listener.activity.currentData, refreshThread.range, refreshThread.preferences.getLong("ultimoRefresh", 0L)/1000L, true);
    }
}
