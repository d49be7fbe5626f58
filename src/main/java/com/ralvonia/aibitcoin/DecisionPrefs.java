/*
 * Turns a decision JSON object into display strings and colors, stores them in the default
 * preferences under per-coin keys, and schedules DecisionViewUpdater to show them. The key
 * constants are the contract between the writer (storeDecision) and the reader
 * (DecisionViewUpdater). Each key is the constant plus the coin suffix; for example, the decision
 * text for Ethereum lives under "lastDecisionTextETH". The static methods delegate to the single
 * companion instance.
 */
package com.ralvonia.aibitcoin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DecisionPrefs {
    private static final String confidenceColorKey = "lastConfidanceColor";
    private static final String confidenceTextKey = "lastConfidanceText";
    private static final String decisionColorKey = "lastDecisionColor";
    private static final String decisionTextKey = "lastDecisionText";
    private static final String emptyText = "";
    private static final String ethSymbol = "ETH";
    private static final String ltcSymbol = "LTC";
    private static final String xrpSymbol = "XRP";
    public static final Companion companion = new Companion(null);


    public static final String getConfidenceColorKey() {
        return confidenceColorKey;
    }

    public static final String getConfidenceTextKey() {
        return confidenceTextKey;
    }

    public static final String getDecisionColorKey() {
        return decisionColorKey;
    }

    public static final String getDecisionTextKey() {
        return decisionTextKey;
    }



    /**
     * Entry point for callers; it stores the decision under the given coin suffix without
     * refreshing any view.
     */
    public static final void saveDecision(JSONObject json, String sharedPrefsKeySuffix, Activity activity) {
        companion.storeDecision(json, sharedPrefsKeySuffix, activity);
    }

    /**
     * Does not write anything; it only redisplays what storeDecision last saved for the suffix.
     */
    public static final void refreshDecisionView(boolean visible, String sharedPrefsKeySuffixCoin, Activity activity) {
        companion.scheduleViewUpdate(visible, sharedPrefsKeySuffixCoin, activity);
    }

    public static final String getEmptyText() {
        return emptyText;
    }

    public static final String getEthSymbol() {
        return ethSymbol;
    }

    public static final String getLtcSymbol() {
        return ltcSymbol;
    }

    public static final String getXrpSymbol() {
        return xrpSymbol;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Throws if any argument is null. Defaults of "-" and color 0 are stored whenever no
         * decision is found.
         */
        public final void storeDecision(JSONObject json, String sharedPrefsKeySuffix, Activity activity) {
            Intrinsics.checkNotNullParameter(json, "json");
            Intrinsics.checkNotNullParameter(sharedPrefsKeySuffix, "sharedPrefsKeySuffix");
            Intrinsics.checkNotNullParameter(activity, "activity");
            String decisionText = "-";
            int dec = 0;
            int confidenceColor = 0;
            int decisionColor = 0;
            double avg = 0.0D;
            String confidenceText = "-";

            try {
                // "dec" here is a signed confidence score, while the actual decision comes from
                // the last entry of "avaluations".
                if (json.isNull("dec")) {
                    avg = 0.0D;
                } else {
                    avg = json.getDouble("dec");
                }
                if (json.isNull("avaluations")) {
                    dec = 0;
                } else {
                    JSONArray evaluations = json.getJSONArray("avaluations");
                    // An empty array asks for index -1, which throws JSONException. The catch
                    // leaves dec at 0, as does a missing "decision" field.
                    dec = evaluations.getJSONObject(evaluations.length() - 1).getInt("decision");
                }
            } catch (JSONException e) {
            }

            // Only 1 (buy) and 2 (sell) are recognised; any other value keeps the "-" text and
            // color 0.
            switch(dec) {
                case 1:
                    decisionText = "BUY";
                    decisionColor = Color.GREEN;
                    break;
                case 2:
                    decisionText = "SELL";
                    decisionColor = Color.RED;
            }

            // A buy is more confident the higher the score; a sell is more confident the lower it
            // is. Example: a score of 0.7 gives "Medium/High" for a buy but "Low" for a sell, and
            // -0.5 gives "Medium/Low" for a buy and "Medium/High" for a sell.
            if (dec == 1) {
                if (avg >= 1.0D) {
                    confidenceText = "High";
                    confidenceColor = Color.GRAY;
                } else if (avg >= 0.5D) {
                    confidenceText = "Medium/High";
                    confidenceColor = Color.GRAY;
                } else if (avg >= 0.0D) {
                    confidenceText = "Medium";
                    confidenceColor = Color.GRAY;
                } else if (avg >= -0.5D) {
                    confidenceText = "Medium/Low";
                    confidenceColor = Color.GRAY;
                } else if (avg < -0.5D) {
                    confidenceText = "Low";
                    confidenceColor = Color.GRAY;
                }
            } else if (dec == 2) {
                if (avg <= -1.0D) {
                    confidenceText = "High";
                    confidenceColor = Color.GRAY;
                } else if (avg <= -0.5D) {
                    confidenceText = "Medium/High";
                    confidenceColor = Color.GRAY;
                } else if (avg <= 0.0D) {
                    confidenceText = "Medium";
                    confidenceColor = Color.GRAY;
                } else if (avg <= 0.5D) {
                    confidenceText = "Medium/Low";
                    confidenceColor = Color.GRAY;
                } else if (avg > 0.5D) {
                    confidenceText = "Low";
                    confidenceColor = Color.GRAY;
                }
            }

            // All four values are written in one editor and one apply, so they are committed
            // together.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(DecisionPrefs.companion.getDecisionTextKey() + sharedPrefsKeySuffix, decisionText);
            editor.putInt(DecisionPrefs.companion.getDecisionColorKey() + sharedPrefsKeySuffix, decisionColor);
            editor.putString(DecisionPrefs.companion.getConfidenceTextKey() + sharedPrefsKeySuffix, confidenceText);
            editor.putInt(DecisionPrefs.companion.getConfidenceColorKey() + sharedPrefsKeySuffix, confidenceColor);
            editor.apply();
        }

        /**
         * Views may only be touched on the UI thread, so this can be called from a background
         * thread and the actual update is posted there.
         */
        public final void scheduleViewUpdate(boolean visible, String sharedPrefsKeySuffixCoin, Activity activity) {
            Intrinsics.checkNotNullParameter(sharedPrefsKeySuffixCoin, "sharedPrefsKeySuffixCoin");
            Intrinsics.checkNotNullParameter(activity, "activity");
            activity.runOnUiThread(new DecisionViewUpdater(activity, sharedPrefsKeySuffixCoin, visible));
        }

        public final String getConfidenceColorKey() {
            return DecisionPrefs.getConfidenceColorKey();
        }

        public final String getConfidenceTextKey() {
            return DecisionPrefs.getConfidenceTextKey();
        }

        public final String getDecisionColorKey() {
            return DecisionPrefs.getDecisionColorKey();
        }

        public final String getDecisionTextKey() {
            return DecisionPrefs.getDecisionTextKey();
        }

        /**
         * Used for the static instance with a null marker; it simply chains to the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
