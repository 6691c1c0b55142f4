/*
 * Bundles one served country's fixed values with lookups of its settings. Time zone, locale,
 * currency, map centre and resource ids are computed once in the constructor. Hosts and keys are
 * looked up in Endpoints on every call, so a missing setting shows up as null only when its getter
 * is used. CountryConfigurationFactory builds each instance once and shares it.
 */
package io.braneren.bepretty_clientes.config;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * What changes with the country: time zone, money, map centre, texts and flag, and the hosts and
 * keys, which are settings in endpoints.properties (the country's ones prefixed by its code).
 */
public class CountryConfiguration {
    /**
     * One fixed-size list of the selectors hidden on every web page; the same instance goes to all
     * three selector parameters.
     */
    private static final List<String> PAGE_CHROME = Arrays.asList("header", "footer");

    private final String countryCode;
    private final TimeZone timeZone;
    private final Locale locale;
    private final String currency;
    private final double lat;
    private final double lng;
    private final int countryNameResource;
    private final int countryFlagResource;
    private final int neighborhoodNameResource;
    private final int searchNeighborhoodResource;
    private final int severalNeighborhoodSelectedResource;
    /** Local icons by category id; categories without one show their remote icon or the map pin. */
    private final Map<Integer, Integer> categoryIcons = new HashMap<>();

    public CountryConfiguration(String countryCode, String timeZoneId, String currency, double lat, double lng,
                                @StringRes int countryNameResource, @DrawableRes int countryFlagResource,
                                @StringRes int neighborhoodNameResource, @StringRes int searchNeighborhoodResource,
                                @StringRes int severalNeighborhoodSelectedResource) {
        this.countryCode = countryCode;
        // An unknown zone id gives GMT, not an error.
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
        // Spanish language with the upper-cased code as region, e.g. "co" gives es_CO.
        this.locale = new Locale("es", countryCode.toUpperCase());
        this.currency = currency;
        this.lat = lat;
        this.lng = lng;
        this.countryNameResource = countryNameResource;
        this.countryFlagResource = countryFlagResource;
        this.neighborhoodNameResource = neighborhoodNameResource;
        this.searchNeighborhoodResource = searchNeighborhoodResource;
        this.severalNeighborhoodSelectedResource = severalNeighborhoodSelectedResource;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEndPoint() {
        // E.g. for "cl" this reads the cl.api.endpoint setting; a country without that setting
        // gets null.
        return Endpoints.get(countryCode + ".api.endpoint");
    }

    public String getBePrettyWebsite() {
        return Endpoints.get(countryCode + ".website");
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getCurrency() {
        return currency;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @StringRes
    public int getCountryNameResource() {
        return countryNameResource;
    }

    @DrawableRes
    public int getCountryFlagResource() {
        return countryFlagResource;
    }

    @StringRes
    public int getNeighborhoodNameResource() {
        return neighborhoodNameResource;
    }

    @StringRes
    public int getSearchNeighborhoodResource() {
        return searchNeighborhoodResource;
    }

    @StringRes
    public int getSeveralNeighborhoodSelectedResource() {
        return severalNeighborhoodSelectedResource;
    }

    @DrawableRes
    public Integer getCategoryIcon(Integer categoryId) {
        return categoryIcons.get(categoryId);
    }

    public String getMercadoPagoPublicKey() {
        return Endpoints.get(countryCode + ".mercadopago.public_key");
    }

    public String getPayUAccountId() {
        return Endpoints.get(countryCode + ".payu.account_id");
    }

    public String getPayUPublicKey() {
        return Endpoints.get(countryCode + ".payu.public_key");
    }

    /** The PayU token service without its ".token" suffix, which the caller appends. */
    public String getPayUEndpoint() {
        // Read without a country prefix, so every country uses the same PayU host.
        return Endpoints.get("payu.endpoint");
    }

    public String getGoogleAnalyticsId() {
        return Endpoints.get(countryCode + ".google_analytics.id");
    }

    public String getAmplitudeId() {
        return Endpoints.get(countryCode + ".amplitude.id");
    }

    public String getCleverTapId() {
        return Endpoints.get(countryCode + ".clevertap.id");
    }

    public String getCleverTapToken() {
        return Endpoints.get(countryCode + ".clevertap.token");
    }

    public String getCustomerIOId() {
        return Endpoints.get(countryCode + ".customerio.site_id");
    }

    public String getCustomerIOKey() {
        return Endpoints.get(countryCode + ".customerio.api_key");
    }

    /**
     * Built anew on each call from unprefixed settings, so it is the same for every country. The
     * permitted hosts are split on commas with no trimming, e.g. "a,b" gives two hosts but "a, b"
     * keeps the space before b.
     */
    public WebContentConfiguration getWebContentConfiguration() {
        return new WebContentConfiguration(Endpoints.get("web.permitted_hosts").split(","),
                Endpoints.get("web.hair_test"), PAGE_CHROME,
                Endpoints.get("web.products"), PAGE_CHROME,
                Endpoints.get("web.videos"), Endpoints.get("web.blog"), PAGE_CHROME);
    }
}
