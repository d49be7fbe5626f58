/*
 * Checks, under Robolectric, that Quotes.getQuoteOfDay picks the quote whose index is the number
 * of whole days since the firstLoginT value in default shared preferences, and that this index
 * wraps past the end of the list.
 */
package com.ralvonia.aibitcoin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    @Test
    public void quoteChangesDailyFromFirstLoginAndWrapsAround() {
        Context context = RuntimeEnvironment.getApplication();
        Quotes quotes = new Quotes();
        long day = 24 * 60 * 60 * 1000L;
        // Now is cut down to the start of its UTC day, so each offset below is a whole number of
        // days.
        long today = System.currentTimeMillis() / day * day;

        // commit() writes synchronously, so the value is in place before getQuoteOfDay reads it;
        // three days back expects index 3.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("firstLoginT", today - 3 * day).commit();
        assertEquals(quotes.quotes.get(3), quotes.getQuoteOfDay(context));
        // With n quotes, n + 1 days back is expected to wrap to index 1, e.g. 11 days with 10
        // quotes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("firstLoginT", today - (quotes.quotes.size() + 1) * day).commit();
        assertEquals(quotes.quotes.get(1), quotes.getQuoteOfDay(context));
    }
}
