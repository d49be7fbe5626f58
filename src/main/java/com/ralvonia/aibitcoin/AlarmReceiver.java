/*
 * Polls decision data for Bitcoin, Ethereum, Litecoin and Ripple each time the broadcast fires,
 * and posts a buy or sell notification when a coin's decision changes. onReceive starts one thread
 * per coin. Each thread fetches JSON and passes it to handleDecision with the coin's preference
 * suffix. handleDecision compares the result against the last decision stored under that suffix
 * and calls notifyBuy or notifySell. The static fields are shared by all threads, and
 * notificationId is advanced after each notification, so successive decisions get distinct
 * notification ids.
 */
package com.ralvonia.aibitcoin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Id for the next notification; handleDecision bumps it after each post, so a new decision
     * adds a notification instead of replacing the previous one.
     */
    static int notificationId = 1000;
    static int receiveCount = 0;
    /**
     * Both are reloaded from preferences at the start of every handleDecision call, so they only
     * mirror the most recent coin handled.
     */
    static int lastDecisionTimestamp = 0;
    static int lastDecision = 0;

    /**
     * Synchronized on this receiver instance, which all four fetch threads share, so their
     * read-compare-write of preferences and static fields runs one thread at a time.
     */
    private synchronized void handleDecision(JSONObject json, String sharedPrefsKeySuffix, Context context) {
        try {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Keys are per coin: suffix "" gives "lastDec", "ETH" gives "lastDecETH"; missing keys
            // read as 0.
            lastDecision = sharedPref.getInt("lastDec" + sharedPrefsKeySuffix, 0);
            lastDecisionTimestamp = sharedPref.getInt("lastDecTimestamp" + sharedPrefsKeySuffix, 0);

            // A missing "timestamp" or "dec" throws JSONException, and a null json throws
            // NullPointerException; both are caught below and nothing is notified.
            int timestamp = json.getInt("timestamp");
            int dec = json.getInt("dec");

            // Notifies only on a change. Example: stored dec 1 at timestamp 500; incoming
            // {timestamp 500, dec 1} is skipped, while {timestamp 600, dec 1} posts a Buy and
            // stores 600.
            if (timestamp != lastDecisionTimestamp || dec != lastDecision) {
                if (dec == 1) {
                    notifyBuy(context, sharedPrefsKeySuffix);
                    final SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    sharedPrefEditor.putInt("lastDec" + sharedPrefsKeySuffix, dec);
                    sharedPrefEditor.apply();
                    sharedPrefEditor.putInt("lastDecTimestamp" + sharedPrefsKeySuffix, timestamp);
                    sharedPrefEditor.apply();
                    // Incremented after notifyBuy has already used the current id.
                    notificationId += 1;
                } else if (dec == 2) {
                    notifySell(context, sharedPrefsKeySuffix);
                    final SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    sharedPrefEditor.putInt("lastDec" + sharedPrefsKeySuffix, dec);
                    sharedPrefEditor.apply();
                    sharedPrefEditor.putInt("lastDecTimestamp" + sharedPrefsKeySuffix, timestamp);
                    sharedPrefEditor.apply();
                    notificationId += 1;
                }
                // For a dec other than 1 or 2, only these statics change; preferences keep the old
                // values, so the same data is compared again on the next broadcast.
                lastDecisionTimestamp = timestamp;
                lastDecision = dec;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a preference suffix to a display name; the empty suffix means Bitcoin, and any unknown
     * suffix yields an empty string.
     */
    private String getCoinName(String sharedPrefsKeySuffixCoin) {
        switch (sharedPrefsKeySuffixCoin) {
            case "":
                return "Bitcoin";
            case "ETH":
                return "Ethereum";
            case "LTC":
                return "Litecoin";
            case "XRP":
                return "Ripple";
            default:
                return "";
        }
    }

    /**
     * Example: "ETH" gives "New decision for Ethereum: ", to which the callers append "Buy" or
     * "Sell".
     */
    private String decisionTitle(String sharedPrefsKeySuffixCoin) {
        return "New decision for " + getCoinName(sharedPrefsKeySuffixCoin) + ": ";
    }

    /**
     * Builds and posts the Buy notification under the current notificationId; tapping it opens
     * MainActivity, and auto-cancel removes it.
     */
    private void notifyBuy(Context context, String sharedPrefsKeySuffixCoin) {
        long when = System.currentTimeMillis();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        String CHANNEL_ID = "channel_bitcoin";
        // Channels exist only from Android O on. Re-creating a channel with an existing id does
        // not duplicate it, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "My Notifications", importance);
            notificationChannel.setDescription("AI Bitcoin channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);

            notificationManager.createNotificationChannel(notificationChannel);

            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setColor(context.getResources().getColor(R.color.colorAppBlue))
                    .setSmallIcon(R.mipmap.icon_notific)
                    .setContentTitle(getCoinName(sharedPrefsKeySuffixCoin))
                    .setContentText(decisionTitle(sharedPrefsKeySuffixCoin) + "Buy")
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // Below O the channel id is ignored by the platform, and no accent color is set.
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon_notific)
                    .setContentTitle(getCoinName(sharedPrefsKeySuffixCoin))
                    .setContentText(decisionTitle(sharedPrefsKeySuffixCoin) + "Buy")
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Same as notifyBuy except that the text ends in "Sell".
     */
    private void notifySell(Context context, String sharedPrefsKeySuffixCoin) {
        long when = System.currentTimeMillis();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        String CHANNEL_ID = "channel_bitcoin";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "My Notifications", importance);
            notificationChannel.setDescription("AI Bitcoin channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);

            notificationManager.createNotificationChannel(notificationChannel);

            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setColor(context.getResources().getColor(R.color.colorAppBlue))
                    .setSmallIcon(R.mipmap.icon_notific)
                    .setContentTitle(getCoinName(sharedPrefsKeySuffixCoin))
                    .setContentText(decisionTitle(sharedPrefsKeySuffixCoin) + "Sell")
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon_notific)
                    .setContentTitle(getCoinName(sharedPrefsKeySuffixCoin))
                    .setContentText(decisionTitle(sharedPrefsKeySuffixCoin) + "Sell")
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notificationManager.notify(notificationId, mBuilder.build());

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPref.getBoolean("isProVersion", false) || !sharedPref.getBoolean("isNotificationsOn", false))
            return;

        // Counts only the broadcasts that pass the check above.
        receiveCount += 1;
        try {

            // Each coin is fetched on its own thread so the four network calls run in parallel;
            // failures are swallowed per thread and do not affect the other coins.
            Runnable fetchBtc = new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClient apiClient = new ApiClient();
                        JSONObject jsonObject = apiClient.fetchJson("https://data.example/d2", null);
                        handleDecision(jsonObject, "", context);
                    } catch (JSONException | NullPointerException | InterruptedException e) {
                    }
                }
            };
            new Thread(fetchBtc).start();

            Runnable fetchEth = new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClient apiClient = new ApiClient();
                        JSONObject jsonObject = apiClient.fetchJson("https://data.example/e2", null);
                        handleDecision(jsonObject, "ETH", context);
                    } catch (JSONException | NullPointerException | InterruptedException e) {
                    }
                }
            };
            new Thread(fetchEth).start();

            Runnable fetchLtc = new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClient apiClient = new ApiClient();
                        JSONObject jsonObject = apiClient.fetchJson("https://data.example/l2", null);
                        handleDecision(jsonObject, "LTC", context);
                    } catch (JSONException | NullPointerException | InterruptedException e) {
                    }
                }
            };
            new Thread(fetchLtc).start();

            Runnable fetchXrp = new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClient apiClient = new ApiClient();
                        JSONObject jsonObject = apiClient.fetchJson("https://data.example/r2", null);
                        handleDecision(jsonObject, "XRP", context);
                    } catch (JSONException | NullPointerException | InterruptedException e) {
                    }
                }
            };
            new Thread(fetchXrp).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
