/*
 * Counts down the forecast cooldown on the fetch button of a ForecastClickListener. Each tick it
 * rewrites the button label as hours:minutes:seconds, and when time runs out it shows Ready and
 * unselects the button.
 */
package com.ralvonia.aibitcoin;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

class CooldownTimer extends CountDownTimer {

    final ForecastClickListener listener;

    CooldownTimer(ForecastClickListener listener, long millisInFuture, long countDownInterval) {

        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {

        listener.fetchButton.setText("GET BUY/SELL FORECAST\n(Ready!)");
        listener.fetchButton.setSelected(false);
    }

    @Override
    public void onTick(long millisUntilFinished){

        // Minutes and seconds are taken modulo 60, so only the hours field can grow past two
        // digits; for example, 3,723,000 ms left shows as 01:02:03.
        String millis = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1L),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1L));
        listener.fetchButton.setText("GET BUY/SELL FORECAST\n( " + millis + " )");
    }
}
