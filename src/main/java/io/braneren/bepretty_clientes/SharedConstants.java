/*
 * Compile-time constants for the whole app; being static final literals, they are copied into each
 * class that reads them when it is compiled.
 */
package io.braneren.bepretty_clientes;

/**
 * App-wide constants: the push sender id and the feature flags read by the screens.
 */
public class SharedConstants {
    public static final String SENDER_ID = "FCM_SENDER_ID_PLACEHOLDER";
    public static final boolean hasFavorites = true;
    public static final boolean hasTopVenuesSuggestions = true;
    public static final boolean hasSearchFilters = true;
}
