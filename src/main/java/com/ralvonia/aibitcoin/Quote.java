/*
 * Pairs a quotation's text with its author; the constructor sets both and the getters read them.
 */
package com.ralvonia.aibitcoin;

public class Quote {

    String Quote = "";
    String Author = "";

    public Quote(String q, String a){
        this.Quote = q;
        this.Author =  a;
    }

    public String getAuthor() {
        return Author;
    }

    public String getQuote() {
        return Quote;
    }
}
