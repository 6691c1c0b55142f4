/*
 * Routes a deep link delivered through the Branch SDK to a category search, a venue detail or a
 * venue service detail screen. handleBranchNotification records the calling activity, its intent
 * extras and two flags, then starts a Branch session. Its listener checks the link against the
 * stored country code and the logged-in user, and then either saves the ids to the "deepLink"
 * preferences or passes them to chooseDeepLinkActivity. Each start method clears those saved ids,
 * loads what it needs from storage or the network, and launches the target activity, finishing the
 * source activity when the flags ask for it. Every rejected or failed path ends in the caller's
 * Callback.onFail.
 */
package io.braneren.bepretty_clientes.view.notifications.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.application.BePrettyApp;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.network.Parser;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.SearchActivity;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;
import io.braneren.bepretty_clientes.view.activity.VenueServiceDetailActivity;

import java.text.NumberFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance holds per-call state in its fields, so each navigation reads whatever the most
 * recent handleBranchNotification or public chooseDeepLinkActivity call stored.
 */
public class BranchNotificationHandler {
    private static final String TAG = BranchNotificationHandler.class.getSimpleName();

    /**
     * These four fields are written at the start of a call and read later inside asynchronous
     * network callbacks. The public chooseDeepLinkActivity overload sets only mFromNotification
     * and mActivity, so mExtras and mFinishActivityAfter keep earlier values there.
     */
    boolean mFromNotification;
    boolean mFinishActivityAfter;
    Bundle mExtras;
    Activity mActivity;


    /**
     * onFail reports that no screen was opened, whether because the link was missing, rejected,
     * saved for later or a request failed.
     */
    public interface Callback {
        void onFail();
    }

    /**
     * Same as the full method with finishAfter false, so the source activity is finished only when
     * fromNotification is true.
     */
    public void handleBranchNotification(final Context context, Uri referrer, Activity activity, final Callback callback, boolean fromNotification) {
        handleBranchNotification(context, referrer, activity, callback, fromNotification, false);
    }

    public void handleBranchNotification(final Context context, Uri referrer, Activity activity, final Callback callback, boolean fromNotification, boolean finishAfter) {
        mFromNotification = fromNotification;
        mFinishActivityAfter = finishAfter;
        // getExtras can return null when the intent has no extras; injectBranchDialog checks for
        // that before reading it.
        mExtras = activity.getIntent().getExtras();
        mActivity = activity;
        // Branch init
        Branch.getInstance(context).initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                String code = Libcomun.getStoredCountryCode(context);
                // A link is acted on only when Branch reported no error, a country code is already
                // stored and parameters arrived.
                boolean hasBranchParams = error == null && code != null && referringParams != null;
                String countryCode = referringParams != null ? referringParams.optString("country_code") : null;
                // optString returns "" for a missing key, so a link without country_code never
                // matches a non-empty stored code. A link code "ar" matches a stored "AR" because
                // the comparison ignores case.
                boolean isCountryValid = countryCode != null && code != null && countryCode.compareToIgnoreCase(code) == 0;

                if (hasBranchParams) {
                    Log.d(TAG, "I have branch params, going to deeplink");

                    String category_id = referringParams.optString("category_id");
                    String venue_id = referringParams.optString("venue_id");
                    String service_id = referringParams.optString("service_id");
                    String coupon_code = referringParams.optString("coupon_code");
                    // Ids are parsed only after validateParams accepts them; an empty string
                    // becomes -1, the "absent" marker used throughout this class.
                    boolean isValidateParams = Libcomun.validateParams(context, category_id, venue_id, service_id);
                    boolean isUserLogged = new StorageAPI(context).getUser() != null;

                    if (isValidateParams) {
                        // Example: category "3" with empty venue and service ids gives (category
                        // 3, venue -1, service -1), which chooseDeepLinkActivity sends to the
                        // category search.
                        int _category_id = !category_id.isEmpty() ? Integer.parseInt(category_id) : -1;
                        int _venue_id = !venue_id.isEmpty() ? Integer.parseInt(venue_id) : -1;
                        int _service_id = !service_id.isEmpty() ? Integer.parseInt(service_id) : -1;
                        // Without a logged-in user the ids are stored for later and the caller is
                        // told onFail; a later start method resets them.
                        if (!isUserLogged) {
                            saveDeeplinkParams(context, countryCode, coupon_code, _venue_id, _service_id, _category_id);
                            callback.onFail();
                        } else if (!isCountryValid) {
                            // El pais del deeplink no coincide con el guardado. No abro ni redirijo.
                            callback.onFail();
                        } else {
                            chooseDeepLinkActivity(context, _venue_id, _service_id, _category_id, coupon_code, callback);
                        }
                    } else {
                        callback.onFail();
                    }
                    // Logs the full parameter set under a separate tag whenever parameters were
                    // present, whatever the outcome.
                    Log.i("BranchConfigTest", "deep link data: " + referringParams.toString());
                } else {
                    Log.d(TAG, "No branch params, checking login...");
                    callback.onFail();
                }
            }
        }, referrer, activity);
    }

    /**
     * Stores the link under the "deepLink" preferences; apply updates the in-memory values at once
     * and writes to disk in the background.
     */
    private void saveDeeplinkParams(Context context, String country_code, String coupon_code, int venue_id, int service_id, int category_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("deepLink", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("country_code", country_code);
        editor.putString("coupon_code", coupon_code);
        editor.putInt("venue_id", venue_id);
        editor.putInt("service_id", service_id);
        editor.putInt("category_id", category_id);
        editor.apply();
    }

    /**
     * Picks the target from the parsed ids. Category 4 with venue and service both -1 opens
     * search. Venue 10 with service -1 opens venue detail. Venue 10 with service 7 opens the
     * service detail. Category 9 with no venue, or service 7 without a venue, fails.
     */
    private void chooseDeepLinkActivity(Context context, int _venue_id, int _service_id, int _category_id, String coupon_code, Callback callback) {
        if (_category_id != -1 && (_venue_id == -1 && _service_id == -1) && _category_id >= 1 && _category_id <= 6) {
            startCategoryActivity(context, _category_id, coupon_code, callback);
        } else if (_venue_id != -1 && _service_id == -1) {
            startVenueDetailActivity(context, _venue_id, coupon_code, callback);
        } else if (_venue_id != -1) {
            startServiceDetailActivity(context, _venue_id, _service_id, coupon_code, callback);
        } else {
            callback.onFail();
        }
    }

    /**
     * Entry point for callers that already hold ids, such as ones read back from the saved
     * preferences; no Branch session is started.
     */
    public void chooseDeepLinkActivity(Context context, int _venue_id, int _service_id, int _category_id, String coupon_code, Callback callback, Activity activity, boolean fromNotification) {
        mFromNotification = fromNotification;
        mActivity = activity;
        chooseDeepLinkActivity(context, _venue_id, _service_id, _category_id, coupon_code, callback);
    }

    private void startCategoryActivity(final Context context, final int categoryId, final String couponCode, final Callback callback) {
        // Saved ids are cleared before the lookup, so they are gone even if the category is not
        // found.
        clearDeeplinkParams(context);
        final StorageAPI storageAPI = new StorageAPI(context);
        HashMap<Integer, Category> categoriesHashMap = storageAPI.getCategoriesHashMap();
        // Si tengo las categorias, busco la categoria solicitada y voy a la busqueda
        if (categoriesHashMap != null) {
            // An id missing from the map gives a null category, which is treated as a failed link.
            Category category = categoriesHashMap.get(categoryId);
            if (category != null) {
                goToCategory(context, couponCode, category);
            } else {
                callback.onFail();
            }
        }
        // Si no tengo las categorias, hago una llamada
        else {
            // No cached categories: fetch them, save the response, then repeat the map lookup on
            // the stored copy.
            NetworkAPI networkAPI = new NetworkAPI(context);
            networkAPI.getCategories(new ObjectCallback<JsonObject>(context) {
                @Override
                protected Object processData(JsonObject jsonObject) {
                    storageAPI.saveCategoriesRequest(jsonObject);
                    Category category = storageAPI.getCategoriesHashMap().get(categoryId);
                    if (category != null) {
                        goToCategory(context, couponCode, category);
                    } else {
                        callback.onFail();
                    }
                    return null;
                }

                @Override
                public void onFail(String title, String message) {
                    // The base handler runs first, then the caller is notified.
                    super.onFail(title, message);
                    callback.onFail();
                }
            });
        }
    }

    /**
     * Inicia VenueDetailActivity
     *
     * @param venue_id  identificador del venue
     * @param coupon_code Codigo de cupon
     */
    private void startVenueDetailActivity(final Context context, final int venue_id, final String coupon_code, final Callback callback) {
        clearDeeplinkParams(context);
        NetworkAPI networkAPI = new NetworkAPI(context);
        // The venue id is sent as a string; the callback is built with the wrong_venue message for
        // its failure handling.
        networkAPI.getVenuesById(venue_id + "", new ObjectCallback<JsonObject>(context, true, null, context.getString(R.string.wrong_venue)) {
            @Override
            protected Object processData(JsonObject jsonObject) {
                Intent detailsIntent = new Intent(context, VenueDetailActivity.class);
                Venue venue = Parser.parseVenuesObjects(jsonObject);
                detailsIntent.putExtra("venue_name", venue.name);
                // The venue name goes under two keys, and distance is explicitly null because a
                // linked venue has no search position.
                detailsIntent.putExtra("nombre_salon", venue.name);
                detailsIntent.putExtra("nombre_ubicacion", venue.address);
                detailsIntent.putExtra("distance", (String) null);
                // An empty Category fills the selected_category extra because the link does not
                // carry a category.
                detailsIntent.putExtra("selected_category", new Category());
                detailsIntent.putExtra("coupon_code", coupon_code);
                detailsIntent.putExtra("deeplink", true);
                injectBranchDialog(detailsIntent);
                // AÑADIR VENUE AL APPLICATION CONTEXT
                ((BePrettyApp) context.getApplicationContext()).setVenue(venue);
                // mActivity is the activity given to the last call; it is finished before the new
                // screen starts when the link came from a notification or finishing was requested.
                if (mFromNotification || mFinishActivityAfter) {
                    mActivity.finish();
                }
                context.startActivity(detailsIntent);
                return null;
            }

            @Override
            public void onFail(String title, String message) {
                super.onFail(title, message);
                // Reports the failure with its title through the app's Sentry helper before
                // notifying the caller.
                Libcomun.sendValidationsToSentry(context, true, false, true, "", title, "");
                callback.onFail();
            }
        });
    }

    /**
     * Inicia VenueServiceDetailActivity
     *
     * @param venue_id  identificador del venue
     * @param service_id Identificador del servicio
     * @param coupon_code Codigo de cupon
     */
    private void startServiceDetailActivity(final Context context, final int venue_id, final int service_id, final String coupon_code, final Callback callback) {
        clearDeeplinkParams(context);
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.getVenuesById(venue_id + "", new ObjectCallback<JsonObject>(context, true, null, context.getString(R.string.wrong_venue)) {
            @Override
            protected Object processData(JsonObject jsonObject) {
                Intent detailsIntent = new Intent(context, VenueServiceDetailActivity.class);
                Venue venue = Parser.parseVenuesObjects(jsonObject);
                NumberFormat formatNumber = NumberFormat.getInstance();
                formatNumber.setMaximumFractionDigits(0);
                formatNumber.setGroupingUsed(false);
                // A service id that is not in the venue's list is reported with that id and ends
                // in onFail, and no screen opens.
                Service currentService = getCurrentService(service_id, venue);
                if (currentService != null) {
                    detailsIntent.putExtra("is_promocion", false);
                    detailsIntent.putExtra("venue", venue);
                    detailsIntent.putExtra("service", currentService);
                    detailsIntent.putExtra("coupon_code", coupon_code);
                    detailsIntent.putExtra("deeplink", true);
                    injectBranchDialog(detailsIntent);
                    // AÑADIR VENUE AL APPLICATION CONTEXT
                    ((BePrettyApp) context.getApplicationContext()).setVenue(venue);
                    if (mFromNotification || mFinishActivityAfter) {
                        mActivity.finish();
                    }
                    context.startActivity(detailsIntent);
                } else {
                    Libcomun.sendValidationsToSentry(context, true, true, false, "", "", service_id + "");
                    callback.onFail();
                }
                return null;
            }

            @Override
            public void onFail(String title, String message) {
                super.onFail(title, message);
                Libcomun.sendValidationsToSentry(context, true, false, true, "", title, "");
                callback.onFail();
            }
        });
    }

    /**
     * Send user to the SearchActivity with the selected category.
     */
    private void goToCategory(Context context, String couponCode, Category category) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("selected_category", category);
        intent.putExtra("coupon_code", couponCode);
        intent.putExtra("deepLink", true);
        injectBranchDialog(intent);
        // Records the category selection for analytics with the stored country code before
        // navigating.
        Analytics.getInstance().trackCategorySelected(Libcomun.getStoredCountryCode(context), category.id, category.name);
        if (mFromNotification || mFinishActivityAfter) {
            mActivity.finish();
        }
        context.startActivity(intent);
    }

    /**
     * Si se abrio desde una notificacion, agrega los extras para mostrar el BranchNotificationDialog
     */
    private void injectBranchDialog(Intent intent) {
        // Notification dialog extras are added only when the flow started from a notification and
        // the source intent had extras. The message comes from "nm" and the image from
        // "image_url_header".
        if (mFromNotification && mExtras != null) {
            intent.putExtra("branch_notification_dialog", true);
            intent.putExtra("branch_notification_dialog_message", mExtras.getString("nm"));
            intent.putExtra("branch_notification_dialog_image", mExtras.getString("image_url_header"));
        }
    }

    /**
     * Resets the saved link to "" and -1 rather than removing the keys, matching the -1 "absent"
     * marker used when parsing.
     */
    private void clearDeeplinkParams(Context context) {
        // Clear deeplink params
        SharedPreferences sharedPreferences = context.getSharedPreferences("deepLink", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("country_code", "");
        edit.putString("coupon_code", "");
        edit.putInt("venue_id", -1);
        edit.putInt("service_id", -1);
        edit.putInt("category_id", -1);
        edit.apply();
    }

    /**
     * Linear search that returns the first service in venue.services with a matching id, or null
     * if none matches.
     */
    private Service getCurrentService(int service_id, Venue venue) {
        for (Service _service : venue.services) {
            if (_service.id == service_id) {
                return _service;
            }
        }
        return null;
    }

}
