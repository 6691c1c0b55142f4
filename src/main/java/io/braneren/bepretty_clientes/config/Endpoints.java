/*
 * Loads the settings file lazily on the first lookup and answers every later lookup from memory.
 */
package io.braneren.bepretty_clientes.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The hosts and keys the app calls, read from endpoints.properties on the class path.
 */
public class Endpoints {
    private static Properties properties;

    /**
     * Synchronized so threads racing on the first call load the file only once; a key absent from
     * the file gives null.
     */
    public static synchronized String get(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = Endpoints.class.getClassLoader().getResourceAsStream("endpoints.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("endpoints.properties can't be read", e);
            }
        }
        return properties.getProperty(key);
    }
}
