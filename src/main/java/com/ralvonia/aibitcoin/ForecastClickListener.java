/*
 * Handles taps on the forecast fetch button. A tap must first pass a one-second debounce that is
 * shared through the activity, and then the persisted cooldown deadline is checked. If that
 * deadline has passed, the tap stores a new deadline and refresh time, prepares the cover
 * animation, starts a RefreshThread to run the overlay sequence, and starts a CooldownTimer for
 * the button label. While the cooldown is running, non-pro users get the upgrade dialog instead.
 */
package com.ralvonia.aibitcoin;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ForecastClickListener implements View.OnClickListener {

    final MainActivity activity;
    final Button button24h;
    final Button button7d;
    final Button button1m;
    final Button button6m;
    final Button button1y;
    final Button button2y;
    final ProgressBar progressBar;
    final Button fetchButton;
    final Button storedForecastButton;

    ForecastClickListener(MainActivity activity, Button button24h, Button button7d, Button button1m, Button button6m, Button button1y, Button button2y, ProgressBar progressBar, Button fetchButton, Button storedForecastButton) {
        this.activity = activity;
        this.button24h = button24h;
        this.button7d = button7d;
        this.button1m = button1m;
        this.button6m = button6m;
        this.button1y = button1y;
        this.button2y = button2y;
        this.progressBar = progressBar;
        this.fetchButton = fetchButton;
        this.storedForecastButton = storedForecastButton;
    }

    @Override
    public void onClick(final View view) {

        // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or stretch the
        // one-second guard. lastClickTime lives on the activity, so every listener instance shares
        // it.
        if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000)
            return;

        activity.lastClickTime = SystemClock.elapsedRealtime();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        long millis = System.currentTimeMillis();

        // A missing deadline reads as 0, so the first tap always passes. A pro user who taps
        // during a running cooldown falls through without any dialog.
        if(preferences.getLong("proximoRefreshDisponivel", 0L) - millis <= 0) {
            final int interval = 43200000; // 12h
            final int proInterval = 4000;

            activity.chart.getXAxis().removeAllLimitLines();
            activity.chart.invalidate();
            android.content.SharedPreferences.Editor editor = preferences.edit();
            // Pro users wait 4,000 ms between forecasts; everyone else waits 43,200,000 ms.
            if(activity.proVersion) {
                editor.putLong("proximoRefreshDisponivel", millis + proInterval);
            } else
                editor.putLong("proximoRefreshDisponivel", millis + interval);

            // ultimoRefresh is written here, before RefreshThread starts, so HideOverlayTask reads
            // this tap's time when it redraws the chart.
            editor.putLong("ultimoRefresh", millis);
            editor.apply();

            view.setSelected(true);
            final ImageView cover = activity.findViewById(R.id.imageViewCover);
            // Any running slide is cancelled and then set up as a 3,000 ms reveal that keeps its
            // end position. HideOverlayTask is what starts it.
            activity.showAnimation.cancel();
            activity.showAnimation.setDuration(3000L);
            activity.showAnimation.setFillAfter(true);
            // Maps the selected range button to the same codes the range buttons store in
            // selectedRange: 24h is 1, 7d is 2, 1m is 3, 6m is 4, 1y is 5 and 2y is 6. If no
            // button is selected the code is 0.
            final int range = button24h.isSelected() ? 1 : (button7d.isSelected() ? 2 : (button1m.isSelected() ? 3 : (button6m.isSelected() ? 4 : (button1y.isSelected() ? 5 : (button2y.isSelected() ? 6 : 0)))));

            new RefreshThread(this, cover, range, preferences).start();

            // The timer duration matches the deadline just stored, so the label reaches Ready at
            // the moment the next tap would be accepted.
            if(activity.proVersion)
                activity.countdownTimer = new CooldownTimer(this, proInterval, 1000L).start();
            else
                activity.countdownTimer = new CooldownTimer(this, interval, 1000L).start();

            activity.forecastShown = true;
        } else if(!activity.proVersion){
            android.app.DialogFragment newFragment = ProDialogFragment.newInstance();
            newFragment.show(activity.getFragmentManager(), "dialog");
        }

        // Runs on every tap that passes the debounce, including taps that the cooldown blocked.
        storedForecastButton.setVisibility(View.VISIBLE);
        storedForecastButton.setText("Hide stored forecast");
    }
}
