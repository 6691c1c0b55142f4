/*
 * Handles the install referrer broadcast. It forwards the intent to Branch's InstallListener,
 * parses the referrer extra, and saves in the private "campaign_info" preferences the UTM values
 * found, the raw string and a received flag, then asks LemmonetAPI to report the install. Any
 * exception is sent to Sentry. Because it is called from finally, the Google Analytics campaign
 * receiver gets the intent in every case.
 */
package io.braneren.bepretty_clientes.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import io.branch.referral.InstallListener;
import io.sentry.Sentry;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatsCampaignTrackingReceiver extends BroadcastReceiver {

    public static final String HAS_RECEIVED_SIGNAL = "has_received_signal";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String REFERRER = "campaign_info";
    public static final String REFERRER_STRING = "referrer_string";
    /**
     * Only these five keys are copied from the parsed referrer into preferences; any other key is
     * ignored.
     */
    private final String[] sources = {UTM_CAMPAIGN, UTM_SOURCE, UTM_MEDIUM, UTM_TERM, UTM_CONTENT};

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            new InstallListener().onReceive(context, intent);
            Log.d("LEMMONET", "STATSRECEIVER STARTED");
            String referrer = "";
            Bundle extras = intent.getExtras();
            // An intent without extras makes getExtras() null, so this line throws and control
            // goes to the Sentry branch without saving anything.
            if (extras.containsKey("referrer")) {
                referrer = extras.getString("referrer");
                Log.d("LEMMONET", "referrer string received=" + referrer);
            }
            // A missing referrer stays "", which decodes and splits into one part, so the map
            // holds only referrer_string and no UTM key is stored.
            Map<String, String> params = getHashMapFromQuery(referrer);
            SharedPreferences storage = context.getSharedPreferences(REFERRER, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = storage.edit();
            JSONObject jsonObject = new JSONObject();
            for (String key : sources) {
                String value = params.get(key);
                if (value != null) {
                    editor.putString(key, value);
                    jsonObject.put(key, value);
                }
            }
            editor.putString(REFERRER_STRING, referrer);
            editor.putBoolean(HAS_RECEIVED_SIGNAL, true);
            // commit writes synchronously, so the values are on disk before the install report is
            // made.
            editor.commit();
            Log.d("LEMMONET", "SAVED PARAMS, GOING TO CALL INSTALL");
            new LemmonetAPI(context).reportInstallApp();
        } catch (Exception e) {
            try {
                Sentry.capture(e);
            } catch (Exception eSentry) {
                Log.e("Sentry", eSentry.getMessage(), eSentry);
            }
        } finally {
            new CampaignTrackingReceiver().onReceive(context, intent);
        }
    }

    public static Map<String, String>
    getHashMapFromQuery(String query_string) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        // The whole string is decoded before splitting, so "utm_source%3Dx%26utm_medium%3Dy"
        // becomes two pairs.
        String query = URLDecoder.decode(query_string, "UTF-8");
        String[] pairs = query.split("&");
        // A string with no "&", even "utm_source=x", is stored whole under referrer_string and is
        // not split into key and value.
        if (pairs.length == 1) {
            query_pairs.put(REFERRER_STRING, query);
            return query_pairs;
        }
        for (String pair : pairs) {
            // A pair with no "=" is skipped; a repeated key keeps its last value.
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            // Only the first "=" separates key from value, so "a=b=c" gives key "a" and value
            // "b=c".
            query_pairs.put(pair.substring(0, idx), pair.substring(idx + 1));
        }
        return query_pairs;
    }
}
