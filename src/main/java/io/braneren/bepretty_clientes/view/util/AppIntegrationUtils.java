/*
 * Hands work to other apps on the device through intents: navigation with Uber, Google Maps or
 * Waze, phone calls, WhatsApp, SMS and the Play Store. Each method builds a URI from its strings
 * and starts an activity. Several of them catch the missing-app case and only log it. call() asks
 * for the phone permission first when it isn't granted.
 */
package io.braneren.bepretty_clientes.view.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class AppIntegrationUtils {
    public static final String WHATSAPP = "com.whatsapp";
    public static final String WAZE = "com.waze";
    public static final String GOOGLE_MAPS = "com.google.android.apps.maps";
    public static final String UBER = "com.ubercab";
    private static final String TAG = "AppIntegrationUtils";

    /**
     * The package lookup throws NameNotFoundException for a package that isn't installed, which is
     * turned into false.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openUber(String latitude, String longitude, String nickname,
                                PackageManager packageManager, Context context) {
        try {
            String dropoffParameter =
                    "dropoff[latitude]=" + latitude + "&" + "dropoff[longitude]="
                            + longitude + "&" + "dropoff[nickname]=" + Uri.encode(nickname);
            String uriString;

            // This throws NameNotFoundException when the app is absent, which jumps to the log
            // line before any intent is built or started.
            packageManager.getPackageInfo(UBER, PackageManager.GET_ACTIVITIES);
            String PARAM_ACTION = "action=setPickup";
            String PARAM_PICKUP_LOCATION = "pickup=my_location";
            uriString = "uber://?" + PARAM_ACTION + "&" + PARAM_PICKUP_LOCATION + "&" + dropoffParameter;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Uber not installed!");
        }
    }

    public static void openGoogleMaps(String googleNavUri, Context context) {
        try {
            // The argument is appended after q= unchanged, so any encoding it needs is the
            // caller's job.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + googleNavUri);
            Intent mapActivityIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the intent to the Maps package means a missing app shows up as
            // ActivityNotFoundException instead of another app handling the URI.
            mapActivityIntent.setPackage(GOOGLE_MAPS);
            context.startActivity(mapActivityIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Google Maps not installed!");
        }
    }

    public static void openWaze(String latitude, String longitude, Context context) {
        try {
            String wazeUri = "waze://?" + "ll=" + latitude + "," + longitude + "&navigate=yes";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUri));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Waze not installed!");
        }
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE. When that permission is missing,
     * only the request is made, with REQUEST_CALL_PHONE_PERMISSION, and no call is placed. The
     * activity receives the answer in onRequestPermissionsResult and must call this method again.
     */
    public static void call(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PermissionRequestCode.REQUEST_CALL_PHONE_PERMISSION);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void sendWhatsappMessage(Activity activity, String phoneNumber) {
        try {
            // This is an https link rather than an intent aimed at a package, so any app that
            // opens web links can handle it.
            String url = "https://api.whatsapp.com/send?phone=" + phoneNumber;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Whatsapp not installed!");
        }
    }

    public static void sendSms(Activity activity, String phoneNumber) {
        // Uri.fromParts escapes the number as the scheme-specific part, so characters such as + or
        // spaces stay inside the URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null)));
    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no app handles
     * it.
     */
    public static void openOnPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
