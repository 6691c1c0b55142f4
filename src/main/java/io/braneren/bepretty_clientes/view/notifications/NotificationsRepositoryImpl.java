/*
 * Registers and unregisters this device's push token with the backend, creates the default
 * notification channel, and reports installs when Google Play services are usable. register and
 * unregister each start an AsyncTask whose background step builds a RestClient and enqueues a
 * Retrofit call. The network result therefore arrives later on a Retrofit callback and is only
 * logged. reportInstall runs the Play services check first and reports the install only when that
 * check passes.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.braneren.bepretty_clientes.models.requestBuilders.RegisterDeviceRequest;
import io.braneren.bepretty_clientes.network.LemmonetAPI;
import io.braneren.bepretty_clientes.network.retrofit2.RestClient;
import io.braneren.bepretty_clientes.repositories.NotificationsRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsRepositoryImpl implements NotificationsRepository {
    /**
     * Channel id used by notification builders such as MarketingNotification and by
     * createChannels. On Android O and later, a notification posted to a channel id that was never
     * created is not shown.
     */
    public static String NOTIFICATIONS_DEFAULT_CHANNEL = "default";

    /**
     * Request code passed to the Play services error dialog for the resolution it starts.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "NotificationsRepo";

    @Override
    public void register(Application app, String fcmToken) {
        // Exceptions thrown while starting the task are printed and swallowed, so callers get no
        // failure signal.
        try {
            registerInBackground(app, fcmToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerInBackground(final Application app, final String fcmToken) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The token also goes to the app-events logger, and the app is activated there
                    // before the backend call.
                    AppEventsLogger.setPushNotificationsRegistrationId(fcmToken);
                    AppEventsLogger.activateApp(app);

                    RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest(fcmToken, "BePretty Android", "2.20.5");

                    RestClient restClient = new RestClient(app);
                    Call<Void> registerDeviceCall = restClient.getApiService().registerDevice(registerDeviceRequest);
                    // enqueue returns at once and runs the request on Retrofit's own executor, so
                    // this background step ends before the response arrives. Success and failure
                    // are only logged, and onPostExecute receives null.
                    registerDeviceCall.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d(TAG, "Success register device");
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d(TAG, "Failure register device");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Failure register device");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    @Override
    public void unregister(final Context context, final String fcmToken) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {

                    RestClient restClient = new RestClient(context);
                    Call<Void> deleteDeviceCall = restClient.getApiService().deleteDevice(fcmToken);
                    // As in registration, enqueue returns before the request completes and the
                    // outcome is only logged.
                    deleteDeviceCall.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d(TAG, "Success delete device");
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d(TAG, "Failure delete device");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Failure delete device");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    @Override
    public void createChannels(Context context) {
        // Channels exist only from Android O; on older versions nothing is created and builders
        // ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Create the NotificationChannel
            CharSequence name = "BePretty";
            // IMPORTANCE_LOW shows notifications on this channel without sound, so on Android O
            // and later the default sound set by builders is not played.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATIONS_DEFAULT_CHANNEL, name, importance);

            // Re-creating an existing channel with this id keeps the user's settings, so repeated
            // calls are allowed.
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    private boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS returns false. A fixable problem shows the resolution
        // dialog; otherwise the activity is finished, as on a device without Play services.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void reportInstall(Activity activity) {
        // The install is reported only when Play services are available; otherwise
        // checkPlayServices has already shown a dialog or finished the activity.
        if (checkPlayServices(activity)) {
            Log.d("LEMMONET", "DASHBOARDACTIVITY STARTED");
            LemmonetAPI lemmonetApi = new LemmonetAPI(activity);
            lemmonetApi.reportInstallApp();
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }
}
