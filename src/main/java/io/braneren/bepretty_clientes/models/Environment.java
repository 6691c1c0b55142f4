/*
 * Keeps endpoint and sentryDns in static fields, so every caller reads the same values that the
 * static setters last stored. getInstance lazily creates one shared instance, which has no state
 * of its own.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class Environment implements Serializable {
    private static Environment environment;
    private static String endpoint;
    private static String sentryDns;

    public static Environment getInstance(){
        if (environment == null){
            environment = new Environment();
        }
        return environment;
    }

    /**
     * Returns null until setEndpoint has been called.
     */
    public static String getEndpoint() {
        return endpoint;
    }

    public static void setEndpoint(String endpoint) {
        Environment.endpoint = endpoint;
    }

    public static String getSentryDns() {
        return sentryDns;
    }

    public static void setSentryDns(String sentryDns) {
        Environment.sentryDns = sentryDns;
    }
}
