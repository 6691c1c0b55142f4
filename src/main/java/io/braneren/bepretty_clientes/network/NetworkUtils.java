/*
 * Turns JSON error bodies from the server into plain text. Gson first converts the body into maps
 * and lists. multiToLinearJson then gathers the values of nested objects into one list, and
 * buildErrorMessage joins every string it finds. getErrorMessage does this for the whole body,
 * while getCouponErrorMessage reads only bookings.coupon. parseJsonObject turns a raw string into
 * an object, or into null when the string is not one.
 */
package io.braneren.bepretty_clientes.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkUtils {

    private static String BOOKINGS = "bookings";
    private static String COUPON = "coupon";

    /**
     * The body as a JSON object, or null when it is not one (empty, plain text, an HTML error
     * page, an array).
     */
    public static JsonObject parseJsonObject(String body) {
        try {
            // Malformed text makes the parser throw a RuntimeException, as does a null body, and
            // both end in the null result.
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getErrorMessage(JsonObject jsonObject) {
        String error = "";

        if (jsonObject == null) return error;

        Gson gson = new Gson();
        HashMap<String,List<Object>> map = new HashMap();
        // Gson returns nested objects as LinkedTreeMap and arrays as ArrayList, the two types the
        // helpers below check for.
        Map<String,Object> jsonMap = gson.fromJson(jsonObject.toString(),map.getClass());
        List<Object> listErrors = new ArrayList();

        multiToLinearJson(jsonMap,listErrors);

        if (listErrors.size() > 0) {
            // Each message ends with a space, so {"email":["Invalid."]} gives "Invalid. ".
            error = buildErrorMessage(listErrors,"");
        }

        return error;
    }

    public static String getCouponErrorMessage(JsonObject jsonObject) {
        String coupon = null;

        // Returns null, unlike getErrorMessage, when there is no body or no coupon text, so
        // callers must check for null rather than for empty.
        if (jsonObject == null) return null;

        Gson gson = new Gson();
        HashMap<String,List<Object>> map = new HashMap();
        Map<String,Object> jsonMap = gson.fromJson(jsonObject.toString(),map.getClass());

        if (jsonMap.containsKey(BOOKINGS)) {
            if (jsonMap.get(BOOKINGS) instanceof Map) {
                Map<String,Object> bookingsMap = (Map)jsonMap.get(BOOKINGS);

                if (bookingsMap.containsKey(COUPON)) {
                    List<Object> listErrors = (List)bookingsMap.get(COUPON);
                    if (listErrors.size() > 0) {
                        // Starting from null keeps the result null unless the list holds at least
                        // one string, so {"bookings":{"coupon":["Expired."]}} gives "Expired. ".
                        coupon = buildErrorMessage(listErrors,null);
                    }
                }
            } else Log.d("NetworkUtils", String.valueOf(jsonMap));
        }

        return coupon;
    }

    // Flattens nested JSON objects into a single list of their leaf values
    private static void multiToLinearJson(Map<String, Object> jsonMap, List<Object> jsonList) {

        for (String key : jsonMap.keySet()) {
            try {
                Object val = jsonMap.get(key);
                // Only objects are entered recursively; arrays are added whole and expanded later
                // by buildErrorMessage.
                if (val instanceof LinkedTreeMap) {
                    multiToLinearJson((LinkedTreeMap) val, jsonList);
                } else {
                    jsonList.add(val);
                }
            } catch (Exception e) {}
        }
    }


    /**
     * Appends each string with a trailing space and descends into nested ArrayLists; numbers,
     * booleans and objects inside arrays are skipped.
     */
    private static String buildErrorMessage(List<Object> listObjects, String message) {
        String errorMessage = message;

        for (Object objectError : listObjects) {

            if (objectError instanceof String) {
                if (errorMessage == null) errorMessage = "";
                errorMessage += objectError + " ";
            }

            if (objectError instanceof ArrayList) {
                errorMessage = buildErrorMessage((List)objectError,errorMessage);
            }
        }

        return errorMessage;
    }
}
