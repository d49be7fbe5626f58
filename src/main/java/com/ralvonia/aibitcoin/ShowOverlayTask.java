/*
 * Runs on the UI thread when RefreshThread begins; it shows the progress bar and raises it above
 * sibling views such as the cover.
 */
package com.ralvonia.aibitcoin;

import android.view.View;

class ShowOverlayTask implements Runnable {

    final RefreshThread refreshThread;

    ShowOverlayTask(RefreshThread refreshThread) {

        this.refreshThread = refreshThread;
    }

    @Override
    public void run() {

        refreshThread.listener.progressBar.setVisibility(View.VISIBLE);
        refreshThread.listener.progressBar.bringToFront();
    }
}
