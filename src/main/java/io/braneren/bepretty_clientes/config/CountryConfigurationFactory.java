/*
 * Holds the served countries in insertion order and resolves a country from a code or from a
 * website authority, always falling back to the first entry, so callers never get null. The static
 * block fills the map once, when the class loads.
 */
package io.braneren.bepretty_clientes.config;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import io.braneren.bepretty_clientes.R;

/**
 * The countries the app serves, by lower-case code; Chile comes first and is the default.
 */
public class CountryConfigurationFactory {
    /**
     * A LinkedHashMap keeps put order, which is what makes "cl" the first value and so the
     * default.
     */
    private static final Map<String, CountryConfiguration> countries = new LinkedHashMap<>();

    static {
        countries.put("cl", new CountryConfiguration("cl", "America/Santiago", "CLP", -33.4489, -70.6693,
                R.string.country_name_cl, R.drawable.flag_chile, R.string.neighborhood_name_cl,
                R.string.search_neighborhood_cl, R.string.several_neighborhoods_selected_cl));
        countries.put("co", new CountryConfiguration("co", "America/Bogota", "COP", 4.7110, -74.0721,
                R.string.country_name_co, R.drawable.flag_colombia, R.string.neighborhood_name_co,
                R.string.search_neighborhood_co, R.string.several_neighborhoods_selected_co));
    }

    /**
     * Any case of a known code gives its country; a null or unknown code (such as a device locale
     * the app doesn't serve) gives the default country.
     */
    public static CountryConfiguration get(String countryCode) {
        CountryConfiguration configuration = countryCode == null ? null : countries.get(countryCode.toLowerCase());
        // E.g. "CO" lowers to "co" and finds Colombia; "ar" finds nothing and gets Chile.
        return configuration != null ? configuration : countries.values().iterator().next();
    }

    /**
     * The country whose website has the given authority (host and port); another authority gives
     * the default country.
     */
    public static CountryConfiguration getByDomain(String authority) {
        for (CountryConfiguration configuration : countries.values()) {
            // Authorities are compared, so the port must match too: a website set with port 8080
            // matches only "host:8080", case aside.
            if (URI.create(configuration.getBePrettyWebsite()).getAuthority().equalsIgnoreCase(authority)) {
                return configuration;
            }
        }
        return get(null);
    }

    public static boolean isSingleCountry() {
        return countries.size() == 1;
    }

    /**
     * The map itself, not a copy; callers must not change it, because get and getByDomain read the
     * same map.
     */
    public static Map<String, CountryConfiguration> getCountries() {
        return countries;
    }
}
