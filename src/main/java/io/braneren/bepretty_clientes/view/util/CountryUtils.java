/*
 * Keeps one instance that maps the supported upper-case country codes to a name string and a flag
 * drawable, and stores the user's country choice. Selecting a country updates the app environment,
 * writes the code to preferences and then resets the REST service, in that order.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class CountryUtils {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CountryUtils singleton = new CountryUtils();

    private Map<String, Country> countryMap;

    private CountryUtils() {
        countryMap = new HashMap<>();
        countryMap.put("CL", new Country(R.string.country_name_cl, R.drawable.flag_chile));
        countryMap.put("CO", new Country(R.string.country_name_co, R.drawable.flag_colombia));
    }

    public static CountryUtils getInstance() {
        return singleton;
    }

    public Country getCountry(String countryCode) {
        if (countryCode == null) {
            return null;
        }

        // The lookup ignores case, so "cl" and "CL" give the same entry. Any code not in the map
        // gives null.
        return countryMap.get(countryCode.toUpperCase());
    }

    public void setSelectedCountryCode(Context context, String countryCodeSelected) {
        Utils.setEnvironment(countryCodeSelected);

        SharedPreferences sharedPref = context.getSharedPreferences(
                "countrySelection", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("countryCodeSelected", countryCodeSelected);
        // commit writes synchronously, so the stored code is saved before the REST service is
        // reset.
        editor.commit();

        NetworkAPI.resetBePrettyRESTService();
    }

    /**
     * A non-static inner class, so each instance holds a reference to the CountryUtils instance.
     */
    public class Country {
        public int mCountryNameId;
        public int mCountryFlagId;

        public Country(int countryNameId, int countryFlagId) {
            this.mCountryNameId = countryNameId;
            this.mCountryFlagId = countryFlagId;
        }
    }
}
