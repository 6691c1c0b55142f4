/*
 * Reports campaign attribution events (install, sign-up and booking) to a remote endpoint through
 * Retrofit, sending UTM values read once at construction from the "campaign_info" shared
 * preferences together with the device's Android ID. Every report is skipped when any of the three
 * UTM values is missing. Install reporting runs on an AsyncTask and is gated by a static
 * one-permit semaphore, a received-signal flag and an installed flag, so once a post succeeds,
 * later install reports stop. The Retrofit service is built lazily and shared statically by all
 * instances, and request failures are sent to Sentry.
 */
package io.braneren.bepretty_clientes.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;

import io.braneren.bepretty_clientes.config.Endpoints;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.util.Date;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Classe que trata do post a API da Lemonet
 *
 */
public class LemmonetAPI {

    /**
     * Name of the shared preferences file that holds the UTM values and the install flags; every
     * read and the single write in this class use it.
     */
    public static final String REFERRER = "campaign_info";
    public static final String ANDROID_ID = "Android_ID";
    public static final String REFERRERSTR = "Referrer";
    /**
     * Preference key set to true only after an install post succeeds; once it is true, install
     * reports are skipped.
     */
    public static final String HAS_INSTALLED_LEMMONET = "hasInstalledLemmonet";
    public static final String HAS_INSTALLED_MIXPANEL = "hasInstalledMixpanel";
    /**
     * Values sent in the Event query parameter, one per report type.
     */
    public static final String INSTALLEVENT = "Install";
    public static final String BOOKINGEVENT = "IBooking";
    public static final String SIGNUPEVENT = "SignUp";

    private Context context;
    private String utmCampaign;
    private String utmContent;
    private String utmSource;
    private String androidId;
    private String referrerString;
    private JSONObject mixpanelProps;
    /**
     * Resolved per instance, but only the instance that first builds the shared service has its
     * endpoint used.
     */
    private String endpoint = Endpoints.get("lemmonet.endpoint");
    private static LemmonetService LEMMONETService;
    /**
     * Static with one permit, so install reports from any instance run one at a time, from acquire
     * until a skip path or the request callback releases it.
     */
    private static final Semaphore installLock = new Semaphore(1);

    /**
     * Takes a snapshot of the preferences: values stored after construction are not seen by this
     * instance.
     */
    public LemmonetAPI(Context context) {
        this.context = context;
        this.mixpanelProps = new JSONObject();

        this.androidId = Settings.Secure
                .getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(REFERRER, 0);

        this.utmCampaign = prefs.getString("utm_campaign", null);
        this.utmContent = prefs.getString("utm_content", null);
        this.utmSource = prefs.getString("utm_source", null);
        this.referrerString = prefs.getString("referrer_string", null);
    }

    /**
     * Builds the Retrofit service on first call, with an OkHttp client whose cookies go through
     * CustomCookieManager and with full request logging; later calls return that same service
     * whatever this instance's context or endpoint.
     */
    private LemmonetService getServiceInstace() {

        if (LEMMONETService == null) {
            OkHttpClient client = new OkHttpClient();
            client.setCookieHandler(new CustomCookieManager(context));

            LEMMONETService = new RestAdapter.Builder()
                    .setClient(new OkClient(client))
                    .setEndpoint(this.endpoint)
                    .setLogLevel(RestAdapter.LogLevel.FULL).build()
                    .create(LemmonetService.class);
        }

        return LEMMONETService;
    }

    /**
     * Returns at once; the checks and the request run on the AsyncTask's background thread.
     */
    public void reportInstallApp() {
        new ReportRemoteInstall().execute();
    }

    private class ReportRemoteInstall extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... filhos) {

            try {
                Log.d("LEMMONET", "Available Permits Before Lock: " + installLock.availablePermits());
                // Blocks until any earlier install report has released its permit, which may only
                // happen when that report's request completes.
                installLock.acquire();
                logLEMMONET("REPORT INSTALL...");
                Log.d("LEMMONET", "Available Permits After Lock: " + installLock.availablePermits());

                // Only logs; the Mixpanel flag does not affect whether the install is sent.
                if (!isMixpanelInstalled()) {
                    Log.d("LEMMONET", "REPORT INSTALL MIXPANEL: OK");
                }

                // Only send install once per Lifetime, from the referred on

                if (!hasReceivedSignal()) {
                    Log.d("LEMMONET", "HASNT RECEIVED INSTALL SIGNAL");
                    installLock.release();
                    return true;
                }

                // Each early return releases the permit itself because no callback will run.
                // Example: signal true, all three UTM values set and installed false passes every
                // check and posts.
                if (!hasCampaignParams()) {
                    Log.d("LEMMONET", "SKIPPING REPORT INSTALL LEMMONET (NO PARAMS)");
                    installLock.release();
                    return true;
                }

                if (isLemmonetInstalled()) {
                    Log.d("LEMMONET", "SKIPPING REPORT INSTALL (INSTALLED)");
                    installLock.release();
                    return true;
                }

                // The request passes utmContent as CampaignToken, utmSource as SubPubID and
                // utmCampaign as ClickID.
                Log.d("LEMMONET", "GOING TO POST TO MIXPANEL AND STUFF");

                // The lock is released by the callback once the request completes
                getServiceInstace().postCampaignInfo(utmContent, utmSource, utmCampaign, androidId, INSTALLEVENT, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject o, Response response) {

                        try {
                            Log.d("LEMMONET", "REPORT INSTALL LEMMONET: OK");
                            // The flag is set only on success, so after a failure the next install
                            // report tries again.
                            markLemmonetInstalled();
                        } finally {
                            // In finally so the permit comes back even if storing the flag throws.
                            installLock.release();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            Log.d("LEMMONET", "REPORT INSTALL: FAIL");
                            String message = error.getMessage() + "\nFAILURE METHOD: INSTALL";
                            Sentry.capture(new EventBuilder().withMessage(message)
                                    .withLevel(Event.Level.ERROR)
                                    .withTimestamp(new Date()));
                        } finally {
                            installLock.release();
                        }
                    }
                });

            } catch (Exception e) {
                // Covers failures before the callback takes over, such as an interrupted acquire
                // or an error from building or calling the service.
                try {
                    Sentry.capture(e);
                } finally {
                    installLock.release();
                }
            }

            // Every path returns true, and onPostExecute ignores the result.
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

    }

    /**
     * Unlike install, there is no lock or once-only flag, so every call with campaign values posts
     * a SignUp event; the request is asynchronous and this returns before it completes.
     */
    public void reportSignUp(String user) {
        logLEMMONET("REPORT SIGNUP");

        try {
            // User must have campaign parameters
            if (!hasCampaignParams()) {
                Log.d("LEMMONET", "SKIPPING REPORT SIGNUP (NO PARAMAS)");
                return;
            }

            getServiceInstace().postCampaignInfo(utmContent, utmSource, utmCampaign, androidId, SIGNUPEVENT, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject o, Response response) {
                    Log.d("LEMMONET", "REPORTSIGNUP: OK");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("LEMMONET", "REPORT SIGNUP: FAIL");
                    String message = error.getMessage() + "\nFAILURE METHOD: SIGNUP";
                    Sentry.capture(new EventBuilder().withMessage(message)
                            .withLevel(Event.Level.ERROR)
                            .withTimestamp(new Date()));
                }
            });

        } catch (Exception e) {
            final String msg = e.getMessage();
            Sentry.capture(e);
        }
    }

    /**
     * Same flow as sign-up with the IBooking event; each call with campaign values posts again.
     */
    public void reportBooking() {
        logLEMMONET("REPORT BOOKING");

        try {
            // User must have campaign parameters
            if (!hasCampaignParams()) {
                Log.d("LEMMONET", "SKIPPING REPORT BOOKING (NO PARAMS)");
                return;
            }

            getServiceInstace().postCampaignInfo(utmContent, utmSource, utmCampaign, androidId, BOOKINGEVENT, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject o, Response response) {
                    Log.d("LEMMONET", "REPORT BOOKING: OK");

                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("LEMMONET", "REPORT BOOKING: FAIL");
                    String message = error.getMessage() + "\nFAILURE METHOD: BOOKING";
                    Sentry.capture(new EventBuilder().withMessage(message)
                            .withLevel(Event.Level.ERROR)
                            .withTimestamp(new Date()));
                }
            });

        } catch (Exception e) {
            final String msg = e.getMessage();
            Sentry.capture(e);
        }
    }

    /**
     * Only null counts as missing, so an empty stored string still allows a report.
     */
    private boolean hasCampaignParams() {
        if (this.utmCampaign == null || this.utmContent == null || this.utmSource == null)
            return false;
        return true;
    }

    /**
     * Logs the message followed by the values captured at construction.
     */
    private void logLEMMONET(String logString) {
        Log.d("LEMMONET", logString);

        Log.d("LEMMONET", "utmCampaign: " + this.utmCampaign);
        Log.d("LEMMONET", "utmContent: " + this.utmContent);
        Log.d("LEMMONET", "utmSource: " + this.utmSource);
        Log.d("LEMMONET", "androidId: " + this.androidId);
        Log.d("LEMMONET", "referrer: " + this.referrerString);
    }

    /**
     * Reads has_received_signal, defaulting to false, so install reports stay skipped until true
     * is stored under that key.
     */
    private Boolean hasReceivedSignal() {
        return context.getApplicationContext()
                .getSharedPreferences(REFERRER, 0)
                .getBoolean("has_received_signal", false);
    }

    private Boolean isLemmonetInstalled() {
        return context.getApplicationContext()
                .getSharedPreferences(REFERRER, 0)
                .getBoolean(HAS_INSTALLED_LEMMONET, false);
    }

    private boolean isMixpanelInstalled() {
        return context.getApplicationContext()
                .getSharedPreferences(REFERRER, 0)
                .getBoolean(HAS_INSTALLED_MIXPANEL, false);
    }

    /**
     * commit writes synchronously, so the flag is stored before the success callback releases the
     * install permit.
     */
    private void markLemmonetInstalled() {
        SharedPreferences prefs = context.getSharedPreferences(
                REFERRER, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HAS_INSTALLED_LEMMONET, true);
        editor.commit();
    }
}
