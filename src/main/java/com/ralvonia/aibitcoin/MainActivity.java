/*
 * Hosts the main chart screen. onCreate builds the billing client, handles first-run licence
 * acceptance, restores the pro flag, and starts a thread that makes the help button pulse for new
 * users. onStart wires every view, schedules a repeating alarm, and starts four background fetches
 * whose JSON lands in the per-coin fields; the BTC fetch also draws the first chart on the UI
 * thread. Range and coin buttons redraw through showChart. ForecastClickListener, RefreshThread
 * and the overlay tasks read and write shared fields such as currentData, proVersion,
 * countdownTimer, forecastShown and lastClickTime.
 */
package com.ralvonia.aibitcoin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the newest instance in onCreate and returned by getInstance; it stays null until the
     * first onCreate runs.
     */
    private static MainActivity instance;

	LineChart chart;
	ApiClient fetcher;
	/**
	 * showAnimation slides the cover two screen widths to the right to reveal the chart.
	 * hideAnimation is a zero translation that, with fill-after, puts the cover back at its
	 * resting place. Both are rebuilt on every onStart.
	 */
	TranslateAnimation showAnimation, hideAnimation;
    /**
     * Each field is filled by its own background fetch in onStart and stays null until that fetch
     * succeeds.
     */
    JSONObject btcData = null, ethData = null, ltcData = null, xrpData = null;
    /**
     * Range code from 1 (24h) to 6 (2y). It starts at 2 to match button7d, which is selected by
     * default.
     */
    int selectedRange = 2;
    /**
     * Dataset of the selected coin. The range buttons, the coin buttons and HideOverlayTask all
     * draw from it.
     */
    JSONObject currentData = null;
    boolean proVersion = false;
    boolean notificationsOn = false;
    SharedPreferences preferences;
    /**
     * The running cooldown timer: either the one resumed in onStart or a CooldownTimer started by
     * ForecastClickListener. setProVersion and onDestroy cancel it.
     */
    CountDownTimer countdownTimer = null;
    /**
     * Whether the cover is currently slid away; togglePlaceholder uses it to choose between hiding
     * and showing.
     */
    boolean forecastShown = false;
    private BillingClient billingClient;
    /**
     * Debounce timestamp taken from SystemClock.elapsedRealtime, read and written by
     * ForecastClickListener.
     */
    long lastClickTime = 0L;

    public static MainActivity getInstance() {

        return instance;
    }

    private Intent buildStoreIntent(String appPage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", appPage, getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Shows the terms dialog as non-cancelable, so back or outside taps cannot dismiss it.
     * onCreate calls this on every launch while eulaAccepted is false.
     */
    private void showLicence() {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment licence = LicenceFragment.newInstance("Terms and Conditions");
        licence.setCancelable(false);
        licence.show(fm, "fragment_licence");
    }

	private void checkPurchases() {
		// Connects the billing client and, once setup returns OK, scans owned in-app purchases for
		// premium_version. It upgrades through setProVersion only when the app is not already pro.
		// Setup failures and disconnects do nothing, so proVersion keeps the value restored from
		// preferences.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				if (responseCode == BillingClient.BillingResponse.OK) {
                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();

                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase != null) {
                                if (purchase.getSku().equals("premium_version")) {
                                    if(!proVersion)
                                        setProVersion(true);
                                }
                            }
                        }
                    }
                }
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});
	}

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Connects, requests details for both listed SKUs, and launches the purchase flow only for
     * premium_version; details for any other SKU are skipped. A setup code of ITEM_ALREADY_OWNED
     * shows the already-bought message, and any other non-OK code shows a generic error.
     */
    public void buyPremium() {
        final Activity activity = this;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("premium_version");
                    skuList.add("gas");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
 					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
							if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    if ("premium_version".equals(sku)) {
                                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                        BillingFlowParams billingResult = builder.setSkuDetails(skuDetails).build();
                                        billingClient.launchBillingFlow(activity, billingResult);
                                    }
                                }
                            }
                        }
                    });
				}
				else if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
					Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Premium version already bought.", Snackbar.LENGTH_LONG).show();
				}
				else {
					Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "An error had occurred.", Snackbar.LENGTH_LONG).show();
				}
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Chart drawing is delegated to the TradeMarkerChart constructor. A JSONException there shows
     * a toast, but the value label below is still updated.
     */
    public void showChart(JSONObject data, int range, long lastRefresh, boolean isForecast) {
        try {
            new TradeMarkerChart(this, data, range, lastRefresh, isForecast);
        } catch (JSONException e) {
            Toast.makeText(this, "Error reading chart...", Toast.LENGTH_LONG).show();
        }
        // Writes the val field into the value label. A null data throws NullPointerException,
        // which is caught with no message and leaves the label unchanged.
        try {
            ((TextView) findViewById(R.id.val)).setText("" + data.getDouble("val"));
        } catch (JSONException e) {
            Toast.makeText(this, "Error reading data...", Toast.LENGTH_LONG).show();
        }
        catch (NullPointerException npe) {
        }
    }

    /**
     * Covers the chart again. It cancels any reveal, then a 10 ms zero translation with fill-after
     * returns the cover to its original place. It also clears the limit lines and relabels the
     * stored-forecast button to offer Show.
     */
    public void hideForecast() {
        ((Button)findViewById(R.id.buttonfetch2)).setText("Show stored forecast");
        ImageView cover = findViewById(R.id.imageViewCover);
        showAnimation.cancel();
        hideAnimation.setDuration(10L);
        hideAnimation.setFillAfter(true);
        cover.startAnimation(hideAnimation);
        chart.getXAxis().removeAllLimitLines();
        chart.invalidate();
        forecastShown = false;
    }

    public boolean isForecastShown() {
        return forecastShown;
    }

    /**
     * Bound to the stored-forecast button; it flips between hideForecast and showForecast
     * according to forecastShown.
     */
    public void togglePlaceholder() {
        if(isForecastShown())
            hideForecast();
        else
            showForecast();
    }

    /**
     * A quicker 300 ms reveal for the stored forecast. It makes the decision and confidence labels
     * visible and marks the last refresh on the x axis.
     */
    public void showForecast() {
        ((Button)findViewById(R.id.buttonfetch2)).setText("Hide stored forecast");
        final ImageView cover = findViewById(R.id.imageViewCover);
        showAnimation.setDuration(300L);
        showAnimation.setFillAfter(true);
        cover.startAnimation(showAnimation);
        TextView d = findViewById(R.id.decision), conf = findViewById(R.id.confidence);
        d.setVisibility(View.VISIBLE);
        conf.setVisibility(View.VISIBLE);
        // ultimoRefresh is stored in milliseconds and divided by 1000, the same unit every
        // showChart caller passes as lastRefresh.
        long lastRefresh = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getLong("ultimoRefresh", 0L)/1000L;
        XAxis lx = chart.getXAxis();
        // Existing lines are cleared first, so repeated toggles never stack duplicate Last updated
        // lines.
        lx.removeAllLimitLines();
        chart.invalidate();
        LimitLine ll = new LimitLine(lastRefresh, "Last updated");
        ll.setLineColor(Color.rgb(255, 100, 0));
        ll.setLineWidth(1f);
        ll.setTextColor(Color.rgb(255, 100, 0));
        ll.setTextSize(12f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        lx.addLimitLine(ll);
        chart.invalidate();
        forecastShown = true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and leaves the activity only when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

		// Purchase updates go to PurchaseListener, which is registered on the builder so the
		// client is created with it.
		PurchaseListener purchasesUpdatedListener = new PurchaseListener();
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(purchasesUpdatedListener);
        billingClient = builder.build();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean eulaAccepted = preferences.getBoolean("eulaAccepted", false);

        // Until the licence is accepted, every launch overwrites firstLoginT with the current time
        // and shows the licence dialog again.
        if(!eulaAccepted) {
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("firstLoginT", System.currentTimeMillis());
            editor.apply();
            showLicence();
        }

        long nextRefresh = preferences.getLong("proximoRefreshDisponivel", 0L);
        // Starts from the stored pro flag; checkPurchases may switch it on later from its billing
        // callback.
        proVersion = preferences.getBoolean("isProVersion", false);

        checkPurchases();

        // Background thread for the help hint. While isNoob is true (its default), it polls
        // eulaAccepted every 500 ms, waits 3 s more, then starts a pulse on the help button on the
        // UI thread. The help button's click clears the animation and sets isNoob false, which
        // skips this on later launches.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                boolean isNoob = preferences.getBoolean("isNoob", true);
                if(isNoob) {
                    while(preferences.getBoolean("eulaAccepted", false) != true) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageButton button_help = findViewById(R.id.button_help);
                            // Fades alpha from 1.0 to 0.0 over 500 ms; REVERSE mode with INFINITE
                            // repeats makes it fade back and forth endlessly.
                            Animation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(500);
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setRepeatCount(Animation.INFINITE);
                            anim.setRepeatMode(Animation.REVERSE);
                            button_help.startAnimation(anim);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        MenuItem checkable = menu.findItem(R.id.action_activate_notifications);
        // Restores the notifications check mark from the value last saved by the toggle or by
        // setProVersion.
        boolean checked = preferences.getBoolean("isNotificationsOn", false);

        if(checked)
            checkable.setChecked(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_rate) {
            rateApp();
            return true;
        }
        else if(id == R.id.action_buy_premium) {
            buyPremium();
            return true;
        }
        else if(id == R.id.action_activate_notifications) {
            // Only pro users can toggle notifications; other users get the upgrade dialog, and the
            // check mark stays as it was.
            if(proVersion) {
                // The check mark is flipped by hand, because checkable options-menu items do not
                // toggle themselves. The new state is then saved as isNotificationsOn.
                item.setChecked(!item.isChecked());
                notificationsOn = item.isChecked();
                android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                editor.putBoolean("isNotificationsOn", notificationsOn);
                editor.apply();
                // Attaches an empty action view that collapses with the item; both listener
                // callbacks return false, which vetoes expanding and collapsing it.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                item.setActionView(new View(this));
                item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return false;  // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return false;  // Return true to expand action view
                    }
                });
                return false;
            }
            else {
                android.app.DialogFragment newFragment = ProDialogFragment.newInstance();
                newFragment.show(getFragmentManager(), "dialogNotif");
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds each view's on-screen rectangle from its location and measured size and tests whether
     * they intersect. A 100x50 view at (0,0) and one at (80,40) share a 20x10 area, so the result
     * is true. A view placed at (100,0) only touches the edge, so the result is false. intersect
     * also shrinks rectFirstView to the shared area, which only alters the local copy.
     */
    public boolean viewsOverlap (View firstView, View secondView)
    {
        int[] firstPosition = new int[2];
        int[] secondPosition = new int[2];

        firstView.getLocationOnScreen(firstPosition);
        secondView.getLocationOnScreen(secondPosition);

        Rect rectFirstView = new Rect(firstPosition[0], firstPosition[1],
                firstPosition[0] + firstView.getMeasuredWidth(),
                firstPosition[1] + firstView.getMeasuredHeight());
        Rect rectSecondView = new Rect(secondPosition[0], secondPosition[1],
                secondPosition[0] + secondView.getMeasuredWidth(),
                secondPosition[1] + secondView.getMeasuredHeight());

        return rectFirstView.intersect(rectSecondView);
    }

    /**
     * Tries the market URI first. If no activity can handle it, the resulting
     * ActivityNotFoundException leads to the web page instead.
     */
    public void rateApp() {
        try {
            Intent rateIntent = buildStoreIntent("market://details");
            startActivity(rateIntent);
        }
        catch (android.content.ActivityNotFoundException anfe) {
            Intent rateIntent = buildStoreIntent("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    /**
     * Passing false only clears the field; nothing is persisted. Passing true forces any running
     * cooldown to its ready label, cancels it, and resets the stored deadline to 0 so the next
     * fetch tap passes at once. It then saves the pro flag and turns notifications on.
     */
    public void setProVersion(boolean isProVersion) {
        this.proVersion = isProVersion;
        if(isProVersion) {
            if(countdownTimer != null) {
                // onFinish is called directly because cancel alone does not run it, and without it
                // the button would keep showing the countdown.
                countdownTimer.onFinish();
                countdownTimer.cancel();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                android.content.SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("proximoRefreshDisponivel", 0L);
                editor.apply();
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isProVersion", proVersion);
            editor.apply();
            editor.putBoolean("isNotificationsOn", true);
            editor.apply();
        }
    }

    @Override
    public void onRestart() {

    	super.onRestart();
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its ticks no longer write to buttons after the activity is gone.
        if(countdownTimer != null)
            countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

	@Override
	protected void onStart() {

        // Runs on every start. It rewires all views, rebuilds both animations, re-registers the
        // alarm and refetches all four datasets.
        super.onStart();
        System.out.println("1.04");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        chart = findViewById(R.id.linegraph);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is locked closed and its toolbar indicator hidden, so the user cannot open it
        // from this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Sliding by twice the screen width moves any view that starts within the screen, and is
        // no wider than it, fully off the right edge.
        showAnimation = new TranslateAnimation(0, 2 * width, 0, 0);
        hideAnimation = new TranslateAnimation(0, 0, 0, 0);
        final ProgressBar progressBar = findViewById(R.id.progressBar), progressBar2 = findViewById(R.id.progressBar2);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        chart.setNoDataText(" ");
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // setting it again on every onStart replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first broadcast fires 1 s from now, then every 600,000 ms (10 minutes), waking the
        // device because of RTC_WAKEUP.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L, 10 * 60 * 1000, alarmPendingIntent);
        final android.content.Context context = this;

        final Button button24h = findViewById(R.id.button24h), button7d = findViewById(R.id.button7d), button1m = findViewById(R.id.button1m),
                button6m = findViewById(R.id.button6m), button1y = findViewById(R.id.button1y), button2y = findViewById(R.id.button2y);
        final Button buttonBitcoin = findViewById(R.id.buttonBitcoin);
        buttonBitcoin.setSelected(true);
        final Button buttonEth = findViewById(R.id.buttonEth), buttonLtc = findViewById(R.id.buttonLtc), buttonXrp = findViewById(R.id.buttonXrp);
        final Button fetchButton = findViewById(R.id.buttonfetch);
        // Stays disabled until the BTC fetch returns data with a non-null dec field.
        fetchButton.setEnabled(false);
        final Button fetchButton2 = findViewById(R.id.buttonfetch2);
        final ImageButton button_help = findViewById(R.id.button_help);
        final ImageButton buttonRefresh = findViewById(R.id.button_refresh);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing or zero ultimoRefresh, which is under one second after the division, is
        // replaced with the current time. This way the chart never receives 0 as the last refresh.
        if(preferences.getLong("ultimoRefresh", 0L)/1000L < 1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("ultimoRefresh", System.currentTimeMillis());
            editor.apply();
        }

        // Remaining cooldown is the stored deadline minus now. For example, a deadline 90,000 ms
        // ahead resumes the label at 00:01:30. A past or absent deadline starts no timer.
        long millis = preferences.getLong("proximoRefreshDisponivel", 0L) - System.currentTimeMillis();
        if(millis > 0) {
            // Same countdown and label format as CooldownTimer, but tied directly to fetchButton.
            countdownTimer = new CountDownTimer(millis, 1000L) {
                @Override
                public void onFinish() {
                    fetchButton.setText("GET BUY/SELL FORECAST\n(Ready!)");
                    fetchButton.setSelected(false);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    String millis = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1L),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1L));
                    fetchButton.setText("GET BUY/SELL FORECAST\n( " + millis + " )");
                }
            }.start();
        }

        // Each range button clears all six selections, selects itself, stores its code and redraws
        // the current dataset with isForecast false. ForecastClickListener derives the same code
        // from these selection states, so the codes must stay in step.
        button24h.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                button24h.setSelected(false);
                button7d.setSelected(false);
                button1m.setSelected(false);
                button6m.setSelected(false);
                button1y.setSelected(false);
                button2y.setSelected(false);
                view.setSelected(true);
                selectedRange = 1;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
            }
        });

        button7d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                button24h.setSelected(false);
                button7d.setSelected(false);
                button1m.setSelected(false);
                button6m.setSelected(false);
                button1y.setSelected(false);
                button2y.setSelected(false);
                view.setSelected(true);
                selectedRange = 2;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
            }
        });
        // Default range, matching the initial selectedRange of 2.
        button7d.setSelected(true);

        button1m.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                button24h.setSelected(false);
                button7d.setSelected(false);
                button1m.setSelected(false);
                button6m.setSelected(false);
                button1y.setSelected(false);
                button2y.setSelected(false);
                view.setSelected(true);
                selectedRange = 3;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
            }
        });

        button6m.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                button24h.setSelected(false);
                button7d.setSelected(false);
                button1m.setSelected(false);
                button6m.setSelected(false);
                button1y.setSelected(false);
                button2y.setSelected(false);
                view.setSelected(true);
                selectedRange = 4;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
            }
        });

        button1y.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                button24h.setSelected(false);
                button7d.setSelected(false);
                button1m.setSelected(false);
                button6m.setSelected(false);
                button1y.setSelected(false);
                button2y.setSelected(false);
                view.setSelected(true);
                selectedRange = 5;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
            }
        });

        button2y.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                button24h.setSelected(false);
                button7d.setSelected(false);
                button1m.setSelected(false);
                button6m.setSelected(false);
                button1y.setSelected(false);
                button2y.setSelected(false);
                view.setSelected(true);
                selectedRange = 6;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
            }
        });

        // Each coin button selects only itself, points currentData at its dataset and redraws with
        // the current range. The dataset may still be null if its fetch has not finished or has
        // failed. The button then refreshes the decision view with that coin's DecisionPrefs
        // symbol; BTC uses the empty text.
        buttonBitcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonBitcoin.setSelected(false);
                buttonEth.setSelected(false);
                buttonLtc.setSelected(false);
                buttonXrp.setSelected(false);
                v.setSelected(true);
                currentData = btcData;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
                DecisionPrefs.refreshDecisionView(false, DecisionPrefs.getEmptyText(), MainActivity.this);
            }
        });

        buttonEth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonBitcoin.setSelected(false);
                buttonEth.setSelected(false);
                buttonLtc.setSelected(false);
                buttonXrp.setSelected(false);
                v.setSelected(true);
                currentData = ethData;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
                DecisionPrefs.refreshDecisionView(false, DecisionPrefs.getEthSymbol(), MainActivity.this);
            }
        });

        buttonLtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonBitcoin.setSelected(false);
                buttonEth.setSelected(false);
                buttonLtc.setSelected(false);
                buttonXrp.setSelected(false);
                v.setSelected(true);
                currentData = ltcData;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
                DecisionPrefs.refreshDecisionView(false, DecisionPrefs.getLtcSymbol(), MainActivity.this);
            }
        });

        buttonXrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonBitcoin.setSelected(false);
                buttonEth.setSelected(false);
                buttonLtc.setSelected(false);
                buttonXrp.setSelected(false);
                v.setSelected(true);
                currentData = xrpData;
                showChart(currentData, selectedRange, preferences.getLong("ultimoRefresh", 0L)/1000L, false);
                DecisionPrefs.refreshDecisionView(false, DecisionPrefs.getXrpSymbol(), MainActivity.this);
            }
        });

        // progressBar2 becomes the overlay spinner, and fetchButton2 becomes the stored-forecast
        // button that the listener reveals.
        fetchButton.setOnClickListener(new ForecastClickListener(this, button24h, button7d, button1m,
                button6m, button1y, button2y, progressBar2, fetchButton, fetchButton2));

        fetchButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlaceholder();
            }
        });

		final Activity activity = this;
        // Tapping help stops the pulsing hint and sets isNoob false, so the onCreate thread skips
        // the hint next time. It then opens IntroActivity.
        button_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.clearAnimation();
                android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                editor.putBoolean("isNoob", false);
                editor.apply();
                Intent intent = new Intent(activity, IntroActivity.class);
                startActivity(intent);
            }
        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recreate runs the lifecycle again, so onStart refetches everything.
                recreate();
            }
        });

        // Each coin is fetched on its own thread. JSON, null and interrupt failures are caught, so
        // the field keeps its previous value, which is null on the first load.
        Runnable fetchEth = new Runnable() {

            @Override
            public void run() {

                try {
					ethData = new ApiClient().fetchJson("https://forecasts.example/e1",
                            MainActivity.this);
                } catch (JSONException e) {
                } catch (NullPointerException e) {
                } catch (InterruptedException ie) {
                }
            }
        };
        Thread ethThread = new Thread(fetchEth);
        ethThread.start();

        Runnable fetchLtc = new Runnable() {

            @Override
            public void run() {

                try {
					ltcData = new ApiClient().fetchJson("https://forecasts.example/l1",
                            MainActivity.this);
				} catch (JSONException e) {
				} catch (NullPointerException e) {
				} catch (InterruptedException ie) {
				}
            }
        };
        Thread ltcThread = new Thread(fetchLtc);
        ltcThread.start();

        Runnable fetchXrp = new Runnable() {

            @Override
            public void run() {

                try {
					xrpData = new ApiClient().fetchJson("https://forecasts.example/r1",
                            MainActivity.this);
				} catch (JSONException e) {
				} catch (NullPointerException e) {
				} catch (InterruptedException ie) {
				}
            }
        };
        Thread xrpThread = new Thread(fetchXrp);
        xrpThread.start();

        // The BTC fetch alone drives the first screen. On success, currentData becomes btcData.
        // The UI thread then draws range 2, hides the loading spinner and sets the no-data text
        // that appears if the chart has nothing to show.
        Runnable fetchBtc = new Runnable() {

            @Override
            public void run() {

                fetcher = new ApiClient();
                try {
					btcData = fetcher.fetchJson("https://forecasts.example/d1",
                            MainActivity.this);
                    currentData = btcData;
                } catch (JSONException e) {
                } catch (NullPointerException e) {
                } catch (InterruptedException ie) {
                }

                // Created on the background thread and captured by the UI runnable below for the
                // quote of the day.
                Quotes quotes = new Quotes();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        showChart(currentData, 2, preferences.getLong("ultimoRefresh", 0L) / 1000L, false);
                        progressBar.setVisibility(View.INVISIBLE);
                        chart.setNoDataText("Connection error. Please try again later.");
                        chart.invalidate();
                        try {

                            TextView decision = findViewById(R.id.decision);
                            TextView confidence = findViewById(R.id.confidence);
                            TextView quote = findViewById(R.id.quote);
                            TextView quotename = findViewById(R.id.quotename);
                            TextView quotehead = findViewById(R.id.quoteheader);

                            // If currentData is still null, this call throws, and the catch below
                            // skips the remaining label and quote updates, leaving fetchButton
                            // disabled.
                            if (!currentData.isNull("dec")) {
                                fetchButton.setEnabled(true);
                            }

                            // The last saved decision and confidence texts and colours are
                            // restored, with grey fallbacks, but kept invisible until showForecast
                            // reveals them.
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            decision.setVisibility(View.INVISIBLE);
                            decision.setText(preferences.getString("lastDecisionText", "-"));
                            decision.setTextColor(preferences.getInt("lastDecisionColor", Color.GRAY));
                            confidence.setVisibility(View.INVISIBLE);
                            confidence.setText(preferences.getString("lastConfidanceText", "-"));
                            confidence.setTextColor(preferences.getInt("lastConfidanceColor", Color.GRAY));

                            // The quote appears only when its view does not overlap the
                            // spaceToQuote view; otherwise all three quote views are hidden.
                            if(viewsOverlap(findViewById(R.id.spaceToQuote), findViewById(R.id.quote))) {
                                quote.setVisibility(View.INVISIBLE);
                                quotename.setVisibility(View.INVISIBLE);
                                quotehead.setVisibility(View.INVISIBLE);
                            } else {
                                Quote quoteOfDay = quotes.getQuoteOfDay(context);
                                String quoteTxt = quoteOfDay.getQuote();
                                String quoteName = quoteOfDay.getAuthor();
                                quote.setText("\"" + quoteTxt + "\"");
                                quotename.setText(quoteName);
                                quotehead.setVisibility(View.VISIBLE);
                            }
                        } catch (NullPointerException npe) {

                        }
                    }
                });
            }
        };
        Thread btcThread = new Thread(fetchBtc);
        btcThread.start();
	}

}
