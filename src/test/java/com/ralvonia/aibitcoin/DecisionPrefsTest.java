/*
 * Checks how DecisionPrefs.saveDecision turns a coin's JSON into stored preferences: the decision
 * of the last avaluations entry gives BUY, SELL or a dash, "dec" picks one of five confidence
 * bands, and a color is saved with them, all keyed by the coin symbol. The last test fixes the
 * exact NullPointerException messages and top stack frames of the null checks.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecisionPrefsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * These are the default preferences of the same activity passed to saveDecision, so the test
     * reads what was just written.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    private String store(String json) throws Exception {
        DecisionPrefs.saveDecision(new JSONObject(json), "LTC", activity);
        // Joins the two stored strings with a space; a key that was never written shows as "null".
        return prefs.getString("lastDecisionTextLTC", null) + " " + prefs.getString("lastConfidanceTextLTC", null);
    }

    private String store(int decision, double dec) throws Exception {
        // The requested decision is the second entry, after a 0. The last entry is the one that
        // counts: in writeAllCoins, BTC's entries are 2 then 1 and it stores BUY.
        return store("{\"dec\": " + dec + ", \"avaluations\": [{\"decision\": 0}, {\"decision\": " + decision + "}]}");
    }

    @Test
    public void buyConfidenceBands() throws Exception {
        // For BUY, the bands are: at least 1 is High, [0.5, 1) is Medium/High, [0, 0.5) is Medium,
        // [-0.5, 0) is Medium/Low, and below -0.5 is Low. Each lower bound belongs to its band, as
        // 0.5, 0.0 and -0.5 show.
        assertEquals("BUY High", store(1, 1.0));
        assertEquals("BUY Medium/High", store(1, 0.99));
        assertEquals("BUY Medium/High", store(1, 0.5));
        assertEquals("BUY Medium", store(1, 0.49));
        assertEquals("BUY Medium", store(1, 0.0));
        assertEquals("BUY Medium/Low", store(1, -0.01));
        assertEquals("BUY Medium/Low", store(1, -0.5));
        assertEquals("BUY Low", store(1, -0.51));
        // The color preference holds only the last value stored, here that of a BUY decision.
        assertEquals(0xFF00FF00, prefs.getInt("lastDecisionColorLTC", 0));
    }

    @Test
    public void sellConfidenceBands() throws Exception {
        // SELL mirrors BUY with the sign flipped: -1.0 is High, -0.5 is still Medium/High, and
        // 0.51 drops to Low.
        assertEquals("SELL High", store(2, -1.0));
        assertEquals("SELL Medium/High", store(2, -0.99));
        assertEquals("SELL Medium/High", store(2, -0.5));
        assertEquals("SELL Medium", store(2, -0.49));
        assertEquals("SELL Medium", store(2, 0.0));
        assertEquals("SELL Medium/Low", store(2, 0.01));
        assertEquals("SELL Medium/Low", store(2, 0.5));
        assertEquals("SELL Low", store(2, 0.51));
        assertEquals(0xFFFF0000, prefs.getInt("lastDecisionColorLTC", 0));
    }

    @Test
    public void noDecisionIsADash() throws Exception {
        // A decision of 0 gives a dash for both strings, even with dec 1.0, and so does JSON with
        // no avaluations at all.
        assertEquals("- -", store(0, 1.0));
        assertEquals("- -", store("{\"dec\": 1.0}"));
        // With no "dec", the confidence comes out as Medium, the same as dec 0.0 would give.
        assertEquals("BUY Medium", store("{\"avaluations\": [{\"decision\": 1}]}"));
    }

    @Test
    public void nullChecksNameTheMethodAndParameterAndTrimTheirOwnFrames() {
        try {
            DecisionPrefs.saveDecision(null, "", activity);
            fail();
        } catch (NullPointerException e) {
            // saveDecision goes through storeDecision on the Kotlin companion. The check's message
            // names that method and its json parameter, and the top frame is storeDecision itself,
            // not the helper that raised it.
            assertEquals("Parameter specified as non-null is null: method com.ralvonia.aibitcoin.DecisionPrefs$Companion.storeDecision, parameter json", e.getMessage());
            assertEquals("storeDecision", e.getStackTrace()[0].getMethodName());
        }
        try {
            // A bare Activity has no decision view, so the lookup returns null, and the message
            // quotes the lookup expression with the updater's own frame on top.
            new DecisionViewUpdater(activity, "", true).run();
            fail();
        } catch (NullPointerException e) {
            assertEquals("activity.findViewById<TextView>(R.id.decision) must not be null", e.getMessage());
            assertEquals(DecisionViewUpdater.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
