/*
 * Static helpers shared across the app. They pick the customer's country (cl or co) and point the
 * Environment at that country's endpoint, convert and scale for the screen, build URL query
 * strings, title-case text, and keep Gson-serialized objects in SharedPreferences. logout chains
 * push unregistration, the Facebook logout, the preference wipe and an analytics call, then
 * restarts MainActivity in a fresh task. The class holds no state; the two preference helpers only
 * agree through the file name and key the caller passes to both.
 */
package io.braneren.bepretty_clientes.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ArrayAdapter;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Environment;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.imagechooser.ImageChooser;
import io.braneren.bepretty_clientes.view.activity.ImageChooserBaseActivity;
import io.braneren.bepretty_clientes.view.activity.MainActivity;
import io.braneren.bepretty_clientes.view.notifications.NotificationsRepositoryImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class Utils{

    /**
     * When the manifest label is not a string resource (labelRes is 0), the literal label is
     * returned; otherwise the localized resource string is resolved.
     */
    public static  String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * The row index picks the action: 0 (gallery) calls ImageChooser.pickImage and 1 (camera)
     * calls ImageChooser.takePicture, so the switch cases must follow the order in which the
     * options are added.
     */
    public static void cameraPhotoDialog(final ImageChooserBaseActivity activity){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final ArrayAdapter<String> options = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice);
        options.add("Foto desde Galería");
        options.add("Foto desde Cámara");

        builder.setAdapter(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        ImageChooser.pickImage(activity);
                        break;
                    case 1:
                        ImageChooser.takePicture(activity);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Looks up the endpoint for a country code, such as the "cl" or "co" returned by getCountry,
     * and stores it in the Environment singleton; the Sentry DSN set next is the same for every
     * country.
     */
    public static void setEnvironment(String country){
        Environment.getInstance().setEndpoint(CountryConfigurationFactory.get(country).getEndPoint());
        Environment.setSentryDns("https://SENTRY_PUBLIC_KEY@o0.ingest.sentry.io/0");
    }

    /**
     * Prefers the network country on GSM phones and falls back to the default locale's country;
     * anything other than cl or co becomes "cl". Example: a CDMA phone with locale en_US yields
     * "us", which is replaced by "cl"; a GSM phone reporting network ISO "co" keeps "co".
     */
    public static String getCountry(Context context){
        String country = Utils.getNetworkBasedCountry(context);

        if(country == null) country = Utils.getLocaleCountry();

        if(!country.equalsIgnoreCase("cl") &&
            !country.equalsIgnoreCase("co"))
            country = "cl";

        return country;
    }

    /**
     * Only GSM phones count as having a usable network country; any other phone type makes
     * getNetworkBasedCountry return null.
     */
    private static boolean isNetworkCountryCodeAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
    }

    /**
     * Returns the lowercase ISO 3166-1 Alpha-2 country code of the current network
     *
     * @return String the ISO country code on GSM phones, or null if unavailable
     */
    private static String getNetworkBasedCountry(Context context) {
        String countryBasedOnSimCard = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Utils.isNetworkCountryCodeAvailable(context))
            countryBasedOnSimCard = tm.getNetworkCountryIso();
        else
            return null;

        if (!TextUtils.isEmpty(countryBasedOnSimCard))
            return countryBasedOnSimCard.toLowerCase();
        else
            return null;
    }

    /**
     * Returns the ISO 3166-1 Alpha-2 country code equivalent for the Locale's country code
     *
     * @return String the ISO country code
     */
    private static String getLocaleCountry() {
        if (Locale.getDefault() != null){
            return Locale.getDefault().getCountry().toLowerCase();
        }
        return null;
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies by the display density, so 16 dip on a
     * density-2.0 screen gives 32.0 pixels.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static void logout(Context context){
        new NotificationsRepositoryImpl().unregister(context, new MyFirebaseMessagingService().getStoredToken(context));
        LoginManager.getInstance().logOut();
        new StorageAPI(context).nukePreferences();
        Analytics.getInstance().trackLogout(Libcomun.getStoredCountryCode(context));

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets this start from a non-Activity Context, and with CLEAR_TASK every activity
        // in the existing task is discarded, so Back cannot return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Prepends arg only before the first pair and joins the rest with "&", URL-encoding keys and
     * values as UTF-8 (spaces become "+"). Example: {q: "corte pelo"} with arg "?" gives
     * "?q=corte+pelo"; an empty map gives "" with no prefix. Pair order follows the map's
     * iteration order.
     */
    public static String toQueryString(Map<String, String> map, String arg) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            } else if (builder.length() == 0) {
                builder.append(arg);
            }
            try {
                builder.append(URLEncoder.encode(e.getKey(), "utf-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(e.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Adds a w parameter holding the full screen width in pixels, read from system display metrics
     * rather than a Context; null or empty input gives null. On a 1080-pixel-wide screen, a URL
     * without a query gains "?w=1080", and one that already has a query gains "&w=1080".
     */
    public static String imageWithScreenWidthConstraint(String src){
        if(src == null || src.isEmpty())
            return null;

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        Uri.Builder builder = Uri.parse(src).buildUpon();
        builder.appendQueryParameter("w", ""+screenWidth);
        return builder.build().toString();
    }

    /**
     * Upper-cases the first character and each one after a space, apostrophe, hyphen or slash, and
     * lower-cases the rest. Example: "JUAN-PÉREZ o'neil" becomes "Juan-Pérez O'Neil".
     */
    public static String toTitleCase(String texto){
        String separators = " '-/";
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char ch : texto.toCharArray()) {
            char c = nextTitleCase? Character.toUpperCase(ch) : Character.toLowerCase(ch);

            titleCase.append(c);

            nextTitleCase = separators.indexOf(c) >= 0;
        }

        return titleCase.toString();
    }

    /**
     * apply writes to disk asynchronously, but later reads through the same SharedPreferences see
     * the new JSON at once.
     */
    public static void saveObjectToSharedPreference(Context context,String preferenceFileName, String serializedObjectKey, Object object){
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        String serializedObject = gson.toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        sharedPreferencesEditor.apply();
    }

    /**
     * Returns null when the key was never saved; otherwise Gson rebuilds a className instance from
     * the stored JSON, so file name and key must match those given to
     * saveObjectToSharedPreference.
     */
    public static  <T> T loadObjectFromPreference(Context context,String preferenceFileName, String serializedObjectKey, Class<T> className){
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        if(!sharedPreferences.contains(serializedObjectKey))
            return null;
        Gson gson = new Gson();
        String serializedObject = sharedPreferences.getString(serializedObjectKey, "");
        return  gson.fromJson(serializedObject,className);
    }

    /**
     * Height comes before width. CENTER uses the smaller of the two ratios for both axes so the
     * image fits the box, and the result is sized to the scaled image: 400x200 into 100x100 gives
     * 100x50, not a padded 100x100.
     */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap targetBitmap, int reqHeightInPixels, int reqWidthInPixels) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()), new RectF(0, 0, reqWidthInPixels, reqHeightInPixels), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(), targetBitmap.getHeight(), matrix, true);
    }
}
