/*
 * Downloads a response body over HTTP on an AsyncTask and decrypts it into a JSONObject for the
 * caller. fetchJson starts the inner FetchTask, then blocks its own thread and polls a volatile
 * flag that the task raises once it has stored the body in a shared field. When the flag is seen,
 * fetchJson takes one entry from each of the two string lists built in the constructor and passes
 * them with the stored body to CryptoUtil.decrypt. It then parses the decrypted text. The
 * response, flag and elapsed-time fields belong to the instance and are shared by every call made
 * on it.
 */
package com.ralvonia.aibitcoin;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Body text written by the background task and read by fetchJson only after it sees
     * responseReady; every line in it is followed by a newline.
     */
    private String response = "";

    /**
     * Volatile so the background thread's write is visible to the polling thread. Nothing here
     * clears it, so once it is true, later calls on the same instance do not wait.
     */
    private volatile boolean responseReady = false;

    /**
     * Milliseconds fetchJson has spent polling. It only ever grows, so the 7000 ms limit is
     * counted across all calls on one instance.
     */
    private int elapsedMillis = 0;

    /**
     * Holds strings of 32 characters each. fetchJson picks one by position, so the order in which
     * the constructor adds them must be kept.
     */
    private final ArrayList<String> keys;

    /**
     * Holds strings of 16 ASCII characters, so each encodes to 16 bytes in UTF-8. Like keys, one
     * is picked by position.
     */
    private final ArrayList<String>ivs;

    /**
     * Fills both lists in a fixed order. Inserting or removing an entry before index 13 of keys or
     * index 23 of ivs changes what fetchJson uses.
     */
    public ApiClient(){
        keys = new ArrayList<String>();
        ivs = new ArrayList<String>();
        keys.add("7zyQPx45JN5y3ScCxOLVsm4PmdtlJXys");
        keys.add("Yto7fkVaBAY6jYEBcN1tvaEM8rMJ/hAI");
        keys.add("yDdxRweh7Hr8qmmFl7Dq1R06xpL9WkOX");
        keys.add("stewmG+LZMsj3+3Y+qS0kq878UMba/nA");
        keys.add("KI5DIOM2gniO7bZo/uvuqkdzxNHY1/hE");
        keys.add("aO9aq9noJbUk54NtztKQHhItR2CvwPoB");
        keys.add("4J2c/IcYz9AMVrGKBMLr5vGZBC+pBN47");
        keys.add("x1QNSkfaFcG9r+RahwXUs8yc60MJWbCP");
        keys.add("9udQdsIUF6lq4+trxZGoXfTB9Q8CsCL2");
        keys.add("KbA3iMaSpv51ti3SrVIFcIUuSf2PlwJV");
        keys.add("9/qv+xQRRgZr83Z9B0lZrK0WKAahmuKV");
        keys.add("CXbCgmDyX9iX2djxSyvbqR7+5xu07N4n");
        keys.add("zjT2PfZl1MbXXlfm2kKotlxpP0MSaDkg");
        keys.add("QZ9YdzhgFPwLCST/dRobKw/5NYD84OW5");
        keys.add("0rR2UBx1jsD3Q+MVcOLQm5qlzHSARntY");
        keys.add("T6EqQmI8rEteKJGwr6rdgOG7g7xPiZnB");
        keys.add("cfxzw5TgEEGf2+70PHL/xQMuCgbHLrI1");
        keys.add("IH4UR2N+qZ265CwK/F/icRUGfjxrJOrt");
        keys.add("sBNegkC5Yv6S0kjgr8DFKvGwvsAggonU");
        keys.add("5SKoxKVzLsWZXyeejw5QkwhIzkuHfTOU");
        keys.add("+eheN8goyc5u+cVQyF0XN7VGQhXg0U3z");
        keys.add("D/8lZlw5sdLjqh9BNFMSrSgJCetYKWiz");
        keys.add("MRD3EdK00Ny9RD6LM84SbKRFpHNNFMYf");
        keys.add("z7z6UzzXg082hGA+ghurSnwKq38iwnkm");
        keys.add("/j1WdWwMb97g35cp+wJd0AZaLciMpU5A");
        keys.add("gFBY4B/siwynAtc+lA8NRhLB0rZS2QpM");
        keys.add("T0zw0S1rW6XdzCXYMbF92ZNT31ssD5fI");
        keys.add("sQbDDMb2KpanlwmdKYfEDdAOaMVhvqlQ");
        keys.add("qpuaP8+WuT8WZolk4yZ0zcKp3w33lmJp");
        keys.add("TAtfNovjWtukv7cm6x8THultW06MNu4j");
        keys.add("yMxttbjDW1OYJ1LIDW/G8JqD2AeoCjMx");
        keys.add("BVqNIXOLEGmpSpIjOpByM1zL6X+bisON");
        keys.add("Uh2EtSGH0ricLMFB9gaUIEizs+UFMP9k");
        keys.add("Y/15kn9xdDXjiQwh2/H4qbiKFvQVarnC");
        keys.add("wBy11bMvtwxd21S32pVFmDxKPIaTBwJa");
        keys.add("l3fYbx8Gn1CbDk9KRDwx0GIgdumE7oVT");
        keys.add("Oov8q5S6GREm3/H+CXrodeg2V7vt0s1c");
        keys.add("qbr6SSP3mTC8qsX8qxThVHvHZy6zJJti");
        keys.add("SZbdqTW8CCB2VaLKstwInn+yAj4XzR7X");
        keys.add("SVIBRXTeh+MGehEpZaWFT4jXAVzayX/1");
        keys.add("Fn6fGpKYFHncklSLNYSi9apxvPcwLRKB");
        keys.add("/UyezPADvwkjqit36p4/Rvhw1niQvz4z");
        keys.add("9rzltJnBOmyQNhXvRl7ElDT06edhxf8q");
        keys.add("9Lcl+/+PRc8KcNFl9B7KpjA5cn63+ohh");
        keys.add("1j0ZvcyRwgU5AovLDKoUsnHRLAQ7BvWs");
        keys.add("ntnM5zUyjdz6tR2LwnL1wMDUfCzq/fiw");
        keys.add("fTUzr7iSaDWHITSA+9Ahu8U7m4xN5iFE");
        keys.add("StlH8n1kmgImbXkqaFgifTBvjInx9zuk");
        keys.add("66970rxoG92N48NE+DiyRM7EMFbHX2eC");
        keys.add("MPem558/nyrklGz7olicZuA3FPptrxPr");
        keys.add("fdInPzeGIzdp6ZX02/QoJv9WFnkp7LU1");
        keys.add("mmOe5pEE47aMurN9hkoyYHr8CJkbhpmQ");
        keys.add("GtJLJgVAM16rF19MvUobleGc0JG+vSHr");
        keys.add("4FuU4krEL2S6P+mM82xLzDTH43l7i1jf");
        keys.add("/VL7NYVSZIMMwjlvUwp805ZHUqiqrMVy");
        keys.add("CnDRMg+iKmtygvRDAfvlhygprppMDtZO");
        keys.add("nwkvA+R2uGOjUX/dnQYZuBSbFsxHEepT");
        keys.add("5EtHcwxGpn4PvcP+LFHyf8LzdlY7qOtW");
        keys.add("upI7jGls3arFIFXHYryTN3a5QQviNafr");
        keys.add("GnqOB/wzcYkrilUA4sFmZpM/A8SoLyYp");
        keys.add("4oqJ0FlBsIQwD0g9+CiZ66kCm67d/SzJ");
        keys.add("D4GH1LibB4fAAtqzIuKNityBd68bjCH0");
        keys.add("6EzUcsLhtay4ZUCiuvAxljBn8QzE0kMN");
        keys.add("KHQm3uOHIKM08gHWbxNVARDMZPKjxxJR");
        keys.add("t8J9Bjxx+dWqJBUzceMQt+60KtFSo9JY");
        keys.add("0pzrsXBqIkEiOZ4AVhmiJ9pUvtl8yAqJ");
        keys.add("wTaAPy1FfP6AHCTFyVTbNAw38m6Ab/5x");
        keys.add("Jf/1RbKo5uyJn+4fgmVvQq0yVNYo+Pkr");
        keys.add("/8KZxQqgv0l5orVopZP9snEhqsR5EIDn");
        keys.add("RWAk+7WmJM6UObTQAgCcOqaGuR/I3qKW");
        keys.add("DTJLZWU+20821yIXsXp9lnec4jGTxwtT");
        keys.add("/WVFsdzWWWEt0tTJ201HOb/0jqEA91Xp");
        keys.add("s1RiiaNu4kvkdNIj0fR5YAxA1S06g3zI");
        keys.add("6vIBHigkRgRADCnM31qMd3OJcBGx9k/P");
        keys.add("CT4qNUmSUToho9C3PEDxsGCUnLoeQbmo");
        keys.add("+OVEGq+SMewmVbUt6/w1O8JR8TTJCX0F");
        keys.add("JcePzz+beKp2E9wB8h4TFps0UjIVQ8L3");
        keys.add("AThhCDfheD3dZEJgRvyYhkY5E86HMqoC");
        keys.add("LbmJzUjuEhwlRKFLMhbMZQhCabhjDH0L");
        keys.add("EeN5Pn67R7qRTvMXqX84+x1w33nCqeK+");
        keys.add("ZiKraOC7meoeLVqGp59UWvBLCQUlsX2c");
        keys.add("nyW7HbDArocxQAJ2KpxXIZcq91oi5k4/");
        keys.add("XqWxAx0GbWuXLb0ur6147byDfF1/DDNw");
        keys.add("+In3NP8PRuRhQYsXQaYzeqs/5o/BkPQw");
        keys.add("ymEIydEqT3ryMy3zE46On9TIInk8rXEs");
        keys.add("puYYc0whc+QcxHo49FkYkQyrmpc0mb8S");
        keys.add("xObCP9C1lyV2H7zTsOrABXDoXBEVwKOx");
        keys.add("AUU2ApcwHbkhUtPSFo5UlDpWR44cihnO");
        keys.add("259vZkdaBiJ0VjESuAjY7U4kReqd4wjI");
        keys.add("1ICIIyf9wwszGVPFWg6RY8wQyKs+cuXv");
        ivs.add("IP76jxS1Vv3KE98p");
        ivs.add("AurPQTjva2iqHSee");
        ivs.add("/W2fQ5SPWWes87ww");
        ivs.add("S4rO4F2uh9JpzrPo");
        ivs.add("h1pxW/baiP4tbN/t");
        ivs.add("c8ReiVoUUO+6eY3l");
        ivs.add("iAiWPkcKQaeIcQVx");
        ivs.add("QZJz+pXK3J8tNyQz");
        ivs.add("kRVW1cy5OPtnX292");
        ivs.add("Zwhu2LJpaWQembM+");
        ivs.add("tSzWtFddX/y80LcT");
        ivs.add("qKBFx1Awm1islIrj");
        ivs.add("20YhgsbElJg8A6js");
        ivs.add("/uIkDj7Ln2tfhetL");
        ivs.add("/sIU8aXI9JLokMzR");
        ivs.add("QJhN0we0HrHH4KSH");
        ivs.add("/zkMtWT7GYTcmX2+");
        ivs.add("Lgnm/RqezXsjJp9O");
        ivs.add("ayrST67BvWxxPJGT");
        ivs.add("F3oFPPsRnKmLRIPk");
        ivs.add("QTua5muaiml+jndO");
        ivs.add("zXIMAC7NnFep0eKP");
        ivs.add("taJlvnWw8zLnl1rs");
        ivs.add("LCST/dRobKw/5NYD");
        ivs.add("WHouDKmvTSRsGuL4");
        ivs.add("Pv5H2sF5BzOSH4L0");
        ivs.add("nHQ2SrxJhS2eL04U");
        ivs.add("8vVR09FHk+DxG2hA");
        ivs.add("5Ch/wgiLXyUWTGAB");
        ivs.add("li6ZEzncbc/zXAgi");
        ivs.add("J8qLL/Ju+9M88nJX");
        ivs.add("jffTusYxkYDT0/bE");
        ivs.add("ymLd89O+Z3e7Kg3b");
        ivs.add("fG105mo86pqvqhZ0");
        ivs.add("BL7Ooz7BHjmeZeJw");
        ivs.add("shq0Ze9GNFcfqS02");
        ivs.add("cUH+2bY+4JQoe6Bx");
        ivs.add("0yNEC3h5R7bmyTUM");
        ivs.add("cDMe/imjO24XaP+S");
        ivs.add("+2tsRZOo6MeqygZV");
        ivs.add("Pb9jP0UoU6Je/9Mu");
        ivs.add("3FpntAh17s/TE4pC");
        ivs.add("q6LoNfWqLQW18PE8");
        ivs.add("Q9l1EQQR9bnu/Uy2");
        ivs.add("0WiWXS8ddsfPBe/x");
        ivs.add("gUa4AYg973G1CqZP");
        ivs.add("gdbedWYCNWKaSR+r");
        ivs.add("aKyZ8F94dLvKzTLN");
        ivs.add("xn+dGupIUK3Sgtcz");
        ivs.add("+YMAzaR2W8BnY0bW");
        ivs.add("uSI23qB1FLtVdilq");
        ivs.add("oarJ5EROuQUY3NUy");
        ivs.add("w/dgN3EYwu6gRqKZ");
        ivs.add("vo8uFGbQligcqEMd");
        ivs.add("U+btZBlzlDb+PKvL");
        ivs.add("5lOP3UNHb3aEnUWB");
        ivs.add("B5QvB/77NnAMXL1s");
        ivs.add("6EI/g6sgCd1WgJrj");
        ivs.add("Jv2j56IDLe75s9Yu");
        ivs.add("tijbapQKcZNoB+nT");

    }


    /**
     * Blocks the calling thread until the body arrives or the wait budget runs out, then decrypts
     * and parses it. Returns null on timeout, throws InterruptedException if the sleep is
     * interrupted, and throws JSONException when the decrypted text is not a JSON object.
     */
    public JSONObject fetchJson(String url, Activity act) throws InterruptedException, JSONException {
        String data = "";
        AsyncTask task = new FetchTask().execute(url);
        // Polls in 100 ms steps. After 70 sleeps elapsedMillis is 7000, which is not over the
        // limit, so a 71st sleep runs and null is returned at about 7100 ms if the body still has
        // not arrived. A failed download never raises the flag, so it always ends in this timeout.
        while (!responseReady){
            if (elapsedMillis > 7000) return null;
            Thread.sleep(100);
            elapsedMillis += 100;
        }
        try{
            Random r = new Random();

            String key;
            String key1 = " ";
            String iv;
            String iv1 = "";
            for (String item:keys){
                iv1 = item;
                if(!iv1.isEmpty()) {
                    if(!iv1.isEmpty()) {
                        iv1 = " ";
                        key1 = "";
                    } else key1 = iv1;
                }
            }
           for (String item1:ivs){
                if(!iv1.isEmpty()) {
                    if(!iv1.isEmpty()) iv1 = " ";
                    key1 = iv1;
                }
                if(iv1.isEmpty()) {
                    iv1 = item1;
                } else iv1 = key1;
            }
            // Fixed positions select the 14th key and the 24th IV string.
            key = keys.get(13);
            iv = ivs.get(23);
            // The IV is passed as its 16 UTF-8 bytes, while the key is passed as the string
            // itself. The text this returns is what gets parsed below.
            data = CryptoUtil.decrypt(key, iv.getBytes("UTF-8"), response);
        } catch (UnsupportedEncodingException e){

        }
        // If getBytes throws, data keeps its initial value and is still handed to the JSON parser,
        // which then decides the outcome.
        return new JSONObject(data);
    }


    /**
     * Downloads the body for the URL given to execute. The body is handed back through the outer
     * instance's fields, not through onPostExecute.
     */
    private class FetchTask extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread: opens the connection, reads the body with the platform default
         * charset, and stores it before raising the ready flag. On a malformed URL or any I/O
         * failure it returns null and leaves the flag unset.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets a newline back. A body with
                    // lines "a" and "b" is stored as "a\nb\n", with a trailing newline even when
                    // the source had none.
                    buffer.append(line + "\n");
                }
                // The order matters: response must be written before the volatile flag, so that a
                // waiting thread that sees true also sees the full body.
                response = buffer.toString();
                responseReady = true;
                return buffer.toString();
            } catch (MalformedURLException e) {

            } catch (IOException e) {

            } finally {
                // Runs on success and on failure alike, releasing the connection and closing the
                // reader; a failure while closing is ignored.
                if (connection != null){
                    connection.disconnect();
                }
                try {
                    if (reader != null) reader.close();
                } catch (IOException e){

                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
