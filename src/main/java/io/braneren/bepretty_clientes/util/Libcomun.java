/*
 * Static helpers shared by the client screens: user messages as toasts or snackbars, category
 * colour, money and distance text, keyboard and font handling, share intents, and
 * country-dependent settings. The country selection stored under
 * countrySelection/countryCodeSelected ties several of them together. getStoredCountryCode falls
 * back to a supported device country, getCategoryColor reads that result, and getBePrettyTimeZone
 * maps the stored value to a zone for DateUtils. validateParams checks id strings and reports any
 * non-numeric one to Sentry before returning.
 */
package io.braneren.bepretty_clientes.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Environment;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.view.dialogs.AnimatedProgressDialog;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Libcomun {

    private final static String TAG = "Libcomun";
    /**
     * Snackbar height in pixels, written straight into the snackbar view's layout params.
     */
    private final static int HEIGHT = 250;

    public static void toast(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to a short toast when no live activity is available: a null activity uses
     * context, and a finishing one uses itself. Only otherwise is the styled snackbar shown under
     * root.
     */
    public static void bpSnackbarAlert(Activity activity, Context context, View root, final String msj, int duration) {
        if (activity != null && activity.isFinishing()) {
            toast(activity, msj);
        } else
        if (activity == null) {
            toast(context, msj);
        } else {
            // From here on activity is known to be non-null, so the activity.getString call below
            // can't hit a null.
            final Snackbar snackbar = Snackbar.make(root, msj, duration);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            layout.setBackground(context.getResources().getDrawable(R.drawable.snack_border));
            TextView text = layout.findViewById(R.id.snackbar_text);
            text.setTextColor(Color.BLACK);

            snackbar.setActionTextColor(context.getResources().getColor(R.color.gold));
            snackbar.getView().getLayoutParams().height = HEIGHT;
            // Setting the same params object again makes the view pick up the changed height.
            snackbar.getView().setLayoutParams(snackbar.getView().getLayoutParams());

            snackbar.setAction(activity.getString(R.string.close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    /**
     * Unlike bpSnackbarAlert, this one needs a non-null activity, because isFinishing is called on
     * it first; it keeps the default snackbar look.
     */
    public static void bpSnackbarStandard(Activity activity, View root, final String msj, int duration) {
        if (activity.isFinishing()) {
            toast(activity, msj);
        } else {
            final Snackbar snackbar = Snackbar.make(root, msj, duration);
            snackbar.setAction(activity.getString(R.string.close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }});
            snackbar.show();
        }
    }

    /**
     * Returns a colour string resource chosen by category id; ids outside 1 to 6 fall back to the
     * Tratamientos entry. For id 5 the country code decides: "CL" in any case gives Tratamientos,
     * and anything else, including null, gives Fitness.
     */
    public static String getCategoryColor(Context context, Category category) {
        String cateColor;
        String countryCode = Libcomun.getStoredCountryCode(context);

        switch (category.id) {
            case 1:
                cateColor = context.getResources().getString(R.string.Spa);
                break;
            case 2:
                cateColor = context.getResources().getString(R.string.Maquillaje);
                break;
            case 3:
                cateColor = context.getResources().getString(R.string.ManosyPies);
                break;
            case 4:
                cateColor = context.getResources().getString(R.string.Peluqueria);
                break;
            case 5:
                cateColor = "cl".equalsIgnoreCase(countryCode)
                        ?
                        context.getResources().getString(R.string.Tratamientos)
                        :
                        context.getResources().getString(R.string.Fitness);
                break;
            case 6:
                cateColor = context.getResources().getString(R.string.Depilacion);
                break;
            default:
                cateColor = context.getResources().getString(R.string.Tratamientos);
                break;
        }
        return cateColor;
    }

    /**
     * Null counts as zero. The pattern has no fraction digits, so the value is rounded half-even:
     * 1234.5 gives "$ 1,234" and 1235.5 gives "$ 1,236" where the default locale groups with
     * commas.
     */
    @Deprecated
    public static String moneyFormat(Double fee) {
        if (fee == null)
            fee = 0.0;
        DecimalFormat formatter = new DecimalFormat("$ #,###,###");
        return formatter.format(fee);
    }

    public static int getColor(Context context, int colorAssert) {
        return ResourcesCompat.getColor(context.getResources(), colorAssert, null);
    }

    /**
     * Today's date in the device default time zone, not in the country zone from
     * getBePrettyTimeZone.
     */
    public static String getDateMySQLFormat() {
        final String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(new Date());
    }

    /**
     * Does nothing unless Environment.getSentryDns() returns a value. Otherwise each false flag
     * sends one WARNING event carrying the rejected text, so a call sends at most three events.
     */
    public static void sendValidationsToSentry(Context context, boolean category_is_digit,
                                               boolean venue_is_digit, boolean service_is_digit,
                                               String category, String venue, String service) {
        if (Environment.getSentryDns() != null) {
            User user = (new StorageAPI(context)).getUser();
            String email = null;
            if (user != null) {
                email = user.email;
            }

            if (!category_is_digit) {
                Sentry.capture(new EventBuilder()
                        .withMessage("Invalid category - " + category)
                        .withLevel(Event.Level.WARNING)
                        .withTimestamp(new Date())
                );
            }

            if (!service_is_digit) {
                Sentry.capture(new EventBuilder()
                        .withMessage("Invalid service - " + service)
                        .withLevel(Event.Level.WARNING)
                        .withTimestamp(new Date())
                );
            }

            if (!venue_is_digit) {
                Sentry.capture(new EventBuilder()
                        .withMessage("Invalid venue - " + venue)
                        .withLevel(Event.Level.WARNING)
                        .withTimestamp(new Date())
                );
            }
        }
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * With no focused view there is no window token to pass, so nothing is hidden.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree depth first and sets the asset font on each TextView leaf; a ViewGroup
     * is only descended into. Each recursive call catches its own exceptions, so a failure such as
     * a missing font asset skips that view only, and the walk goes on with the rest.
     */
    public static void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                // A new Typeface is loaded from assets for every TextView; unlike TypefaceSpan, no
                // cache is used here.
                Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Light.ttf");
                ((TextView) v).setTypeface(custom_font);
            }
        } catch (Exception e) {
        }
    }

    public static void shareFacebook(Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String url = "https://www.salon-app.example";
        intent.putExtra(Intent.EXTRA_TEXT, url);

        // Targets the first installed activity whose package starts with the prefix. If none
        // matches, the share falls back to the web sharer page opened with ACTION_VIEW.
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            // The fallback intent replaces the send intent entirely, so the text/plain extra is
            // not carried over.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

        }

        context.startActivity(intent);

    }

    public static void shareTwitter(Context context, String businessName) {
        String message = "¡Acabo de hacer una reserva en " + businessName +
                " a través de @salon_booking_app de una manera muy rápida, amiga@s les recomiendo probarlo!";

        // Both query values go through urlEncode, so spaces, accents and the @ sign survive in the
        // URL.
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", Libcomun.urlEncode(message), Libcomun.urlEncode("https://www.salon-app.example/"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
        // There is no break, so when several packages match the prefix, the last one listed wins.
        // With no match, the tweet URL opens in whatever handles ACTION_VIEW.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }

        context.startActivity(intent);

    }

    /**
     * Uses form encoding: "a b&c" becomes "a+b%26c". UTF-8 is a required charset, so the catch
     * only turns a checked exception into a RuntimeException.
     */
    public static String urlEncode(String s) {
        String urlEncodedString = "";
        try {
            urlEncodedString = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + s);
        }

        return urlEncodedString;
    }

    /**
     * Opens a send-to intent for the number, limited to one package and wrapped in a chooser with
     * an empty title. Any failure, such as no matching activity, is ignored.
     */
    public static void openWhatsappContact(String number, Context context) {
        try {
            Uri uri = Uri.parse("smsto:" + number);
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.setPackage("com.whatsapp");
            context.startActivity(Intent.createChooser(i, ""));
        } catch (Exception e) {

        }
    }

    /**
     * Input is already in kilometres; zero or negative gives an empty string. Below 10000 one
     * decimal is kept, so 12.34 gives "12.3 Km"; from 10000 up the value is rounded to whole
     * units. The decimal separator follows the default locale.
     */
    public static String formatDistanceKmtoKm(double kms) {
        String formatedDistance = "";

        if (kms > 0 ){
            if (kms < 10000) {
                formatedDistance = String.format("%.1f Km", kms);
            } else{
                formatedDistance = String.format("%.0f Km", kms);
            }

        }

        return formatedDistance ;
    }

    /**
     * Input is in metres; zero or negative gives an empty string, and every result ends with a
     * space. 850 gives "850 m ", 2500 gives "2.5 Km ", and 12400 gives "12 Km ".
     */
    public static String distanceFormated(double distanceM) {
        String formatedDistance = "";

        if (distanceM > 0 ){
            if (distanceM < 1000) {
                formatedDistance = String.format("%.0f m ", distanceM);
            }else if (distanceM < 10000) {
                formatedDistance = String.format("%.1f Km ", distanceM / 1000);
            }else
                formatedDistance = String.format("%.0f Km ", distanceM / 1000);

        }

        return formatedDistance ;
    }

    /**
     * Reads only the stored selection, without the device-locale fallback that
     * getStoredCountryCode uses. A stored "mx", no selection, or any other code yields the device
     * default zone.
     */
    public static TimeZone getBePrettyTimeZone(Context context) {
        String countryCodeSelected = context
                .getApplicationContext()
                .getSharedPreferences("countrySelection", Context.MODE_PRIVATE)
                .getString("countryCodeSelected", null);

        if ("cl".equalsIgnoreCase(countryCodeSelected)) {
            return TimeZone.getTimeZone("America/Santiago");
        } else if ("co".equalsIgnoreCase(countryCodeSelected)) {
            return TimeZone.getTimeZone("America/Bogota");
        } else if ("ar".equalsIgnoreCase(countryCodeSelected)) {
            return TimeZone.getTimeZone("America/Argentina/Buenos_Aires");
        } else {
            return TimeZone.getDefault();
        }
    }

    /**
     * All three arguments must be non-null, since isEmpty is called on each. An empty value counts
     * as valid; otherwise only ASCII digits pass, so "12", "" and "7a" give false because of the
     * service value. Sentry is notified before the result is returned.
     */
    public static boolean validateParams(Context context, String category, String venue, String service) {
        boolean is_valid = true;
        boolean category_is_digit = category.isEmpty() ? true : category.matches("\\d+");
        boolean venue_is_digit = venue.isEmpty() ? true : venue.matches("\\d+");
        boolean service_is_digit = service.isEmpty() ? true : service.matches("\\d+");

        sendValidationsToSentry(context, category_is_digit, venue_is_digit, service_is_digit, category, venue, service);

        if (!category_is_digit || !venue_is_digit || !service_is_digit) {
            is_valid = false;
        }
        return is_valid;
    }

    /**
     * The custom layout is set after show(), so any layout the dialog installs while being shown
     * is replaced; the window background is then swapped for a transparent drawable.
     */
    public static void showBPLoadingAnimation(AnimatedProgressDialog dialog, String message) {
        dialog.setIndeterminate(true);
        dialog.show();
        dialog.setContentView(R.layout.progress_dialog_animated);
        ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
        d.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(d);
    }

    /**
     * The device locale country becomes the default only when it is CL, CO, AR or MX, and it keeps
     * the device's case; otherwise the default is null. A stored selection always wins, so the
     * result is null only when nothing is stored and the device country isn't one of those four.
     */
    public static String getStoredCountryCode(Context context){
        String countryCode = null;
        String countryCodeDevice = context.getResources().getConfiguration().locale.getCountry();

        if (countryCodeDevice.equalsIgnoreCase("CL") || countryCodeDevice.equalsIgnoreCase("CO") || countryCodeDevice.equalsIgnoreCase("AR") || countryCodeDevice.equalsIgnoreCase("MX")) {
            countryCode = countryCodeDevice;
        }

        return context
                .getApplicationContext()
                .getSharedPreferences("countrySelection", Context.MODE_PRIVATE)
                .getString("countryCodeSelected",countryCode);
    }
}
