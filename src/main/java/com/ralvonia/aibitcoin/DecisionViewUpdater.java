/*
 * Runnable posted to the UI thread by DecisionPrefs that copies a coin's stored decision and
 * confidence text and colors into the R.id.decision and R.id.confidence views. The coin suffix
 * chooses which preference keys are read. The activity must contain both views, or the null checks
 * throw.
 */
package com.ralvonia.aibitcoin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

final class DecisionViewUpdater implements Runnable {

    @Override
    public final void run() {
        View decisionView = activity.findViewById(R.id.decision);
        Intrinsics.checkNotNullExpressionValue(decisionView, "activity.findViewById<TextView>(R.id.decision)");
        TextView decisionTextView = (TextView) decisionView;

        View confidenceView = activity.findViewById(R.id.confidence);
        Intrinsics.checkNotNullExpressionValue(confidenceView, "activity.findViewById<TextView>(R.id.confidence)");
        TextView confidenceTextView = (TextView) confidenceView;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        // Falls back to "-" and gray only when a key is missing; a stored color of 0 is applied as
        // is.
        decisionTextView.setText(sharedPref.getString(DecisionPrefs.companion.getDecisionTextKey() + sharedPrefsKeySuffix, "-"));
        decisionTextView.setTextColor(sharedPref.getInt(DecisionPrefs.companion.getDecisionColorKey() + sharedPrefsKeySuffix, Color.GRAY));
        confidenceTextView.setText(sharedPref.getString(DecisionPrefs.companion.getConfidenceTextKey() + sharedPrefsKeySuffix,"-"));
        confidenceTextView.setTextColor(sharedPref.getInt(DecisionPrefs.companion.getConfidenceColorKey() + sharedPrefsKeySuffix, Color.GRAY));

        // Only ever shows the views; passing false leaves their current visibility unchanged.
        if (visible) {
            decisionTextView.setVisibility(View.VISIBLE);
            confidenceTextView.setVisibility(View.VISIBLE);
        }
    }

    DecisionViewUpdater(Activity activity, String sharedPrefsKeySuffix, boolean visible) {
        this.activity = activity;
        this.sharedPrefsKeySuffix = sharedPrefsKeySuffix;
        this.visible = visible;
    }

    private final Activity activity;
    private final String sharedPrefsKeySuffix;
    private final boolean visible;
}
