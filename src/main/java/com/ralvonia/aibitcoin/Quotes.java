/*
 * Holds a fixed list of quotations and returns one per day, cycling through them in list order.
 * getQuoteOfDay counts whole days between a first-login time stored in the default shared
 * preferences and now. It uses that count modulo the list size as the index, so each device steps
 * forward one entry a day from where its own count started.
 */
package com.ralvonia.aibitcoin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class Quotes {

    /**
     * Order is significant. The day count indexes straight into this list, so reordering or
     * inserting entries changes which quote shows on any given day.
     */
    ArrayList<Quote> quotes;

    /**
     * Builds all 34 entries on every construction. Adding or removing one also changes the
     * modulus, which shifts the quote shown on the same day.
     */
    public Quotes(){
        quotes = new ArrayList<Quote>();
        quotes.add(new Quote("The people who are crazy enough to think they can change the world are the ones who do."
        ,"Rob Siltanen"));
        quotes.add(new Quote("Risks must be taken because the greatest hazard in life is to risk nothing.",
                "Leo F. Buscaglia"));
        quotes.add(new Quote("Without ambition one starts nothing. Without work one finishes nothing. The prize will not be sent to you. You have to win it.",
                "Ralph Waldo Emerson"));
        quotes.add(new Quote("Everything must be made as simple as possible. But not simpler.",
                "Albert Einstein "));
        quotes.add(new Quote("Learn the rules like a pro, so you can break them like an artist.",
                "Pablo Picasso"));
        quotes.add(new Quote("If we knew what it was we were doing, it would not be called research, would it?",
                "Albert Einstein"));
        quotes.add(new Quote("Those who cannot change their minds cannot change anything.",
                "George Bernard Shaw"));
        quotes.add(new Quote("First we build the tools, then they build us.",
                "Marshall McLuhan"));
        quotes.add(new Quote("Life is either a daring adventure or nothing at all.",
                "Helen Keller"));
        quotes.add(new Quote("Motivation is what gets you started. Habit is what keeps you going.",
                "Jim Rohn"));
        quotes.add(new Quote("Your assumptions are your windows on the world. Scrub them off every once in a while, or the light won't come in.",
                "Isaac Asimov"));
        quotes.add(new Quote("Do what you can, with what you have, where you are.",
                "Theodore Roosevelt"));
        quotes.add(new Quote("Never memorize something that you can look up.",
                "Albert Einstein"));
        quotes.add(new Quote("We can only see a short distance ahead, but we can see plenty there that needs to be done.",
                "Alan Turing"));
        quotes.add(new Quote("Progress is made by lazy men looking for easier ways to do things.",
                "Robert A. Heinlein"));
        quotes.add(new Quote("Once we accept our limits, we go beyond them.",
                "Albert Einstein"));
        quotes.add(new Quote("Be the change that you wish to see in the world.",
                "Mahatma Gandhi"));
        quotes.add(new Quote("You cannot swim for new horizons until you have courage to lose sight of the shore.",
                "William Faulkner"));
        quotes.add(new Quote("We live in a society exquisitely dependent on science and technology, in which hardly anyone knows anything about science and technology.",
                "Carl Sagan"));
        quotes.add(new Quote("When Henry Ford made cheap, reliable cars people said, 'Nah, what's wrong with a horse?' That was a huge bet he made, and it worked.",
                "Elon Musk"));
        quotes.add(new Quote("The eye sees only what the mind is prepared to comprehend.",
                "Robertson Davies"));
        quotes.add(new Quote("The only way of discovering the limits of the possible is to venture a little way past them into the impossible.",
                "Arthur C. Clarke"));
        quotes.add(new Quote("Life isn't about finding yourself. Life is about creating yourself.",
                "George Bernard Shaw"));
        quotes.add(new Quote("What is now proved was once only imagined.",
                "William Blake"));
        quotes.add(new Quote("Somewhere, something incredible is waiting to be known.",
                "Carl Sagan"));
        quotes.add(new Quote("Knowing is not enough; we must apply. Willing is not enough; we must do.",
                "Johann wolfgang"));
        quotes.add(new Quote("We are just an advanced breed of monkeys on a minor planet of a very average star. But we can understand the Universe. That makes us something very special.",
                "Stephen Hawking"));
        quotes.add(new Quote("The real danger is not that computers will begin to think like men, but that men will begin to think like computers.",
                "Sydney J. Harris"));
        quotes.add(new Quote("Intelligence is the ability to adapt to change.",
                "Stephen Hawking"));
        quotes.add(new Quote("Formal education will make you a living; self-education will make you a fortune.",
                "Jim Rohn"));
        quotes.add(new Quote("Everything you can imagine is real.",
                "Pablo Picasso"));
        quotes.add(new Quote("An investment in knowledge always pays the best interest.",
                "Benjamin Franklin"));
        quotes.add(new Quote("He did not know C++, the programming language that Satoshi had written Bitcoin in, so Martti began teaching himself.",
                "Nathaniel Popper"));
        quotes.add(new Quote("If you wish to make an apple pie from scratch, you must first invent the universe.",
                "Carl Sagan"));

    }

    /**
     * Needs a Context only to reach the default shared preferences. It only reads the first-login
     * value and never stores it.
     */
    public Quote getQuoteOfDay(Context c){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // When the key is missing, the default of 2 ms falls in day zero, so the count becomes the
        // number of days since the Unix epoch and the quote depends on the current date alone.
        long firstExecution = prefs.getLong("firstLoginT", 2);
        long currTime = System.currentTimeMillis();
        // Both times are cut to whole days by integer division by 86,400,000 ms before
        // subtracting. Days therefore change at UTC midnight, not local midnight, and a login at
        // 23:59 UTC counts as one day old a minute later.
        int daySinceFirst = (int) (currTime/(1000*60*60*24) - firstExecution/(1000*60*60*24));
        int quotesSize = quotes.size();
        // Example: 40 days after first login gives 40 % 34 = 6, the seventh quote. A first-login
        // time later than now gives a negative count and a negative remainder, and get then throws
        // IndexOutOfBoundsException.
        return quotes.get(daySinceFirst % quotesSize);
    }

}
