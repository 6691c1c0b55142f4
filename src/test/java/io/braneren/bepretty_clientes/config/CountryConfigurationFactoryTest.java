/*
 * Checks that a domain picks its country's configuration: one local address gives Colombia, the
 * other Chile, and an unknown domain falls back to Chile.
 */
package io.braneren.bepretty_clientes.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountryConfigurationFactoryTest {

    @Test
    public void aLinkTellsItsCountryByDomain() {
        assertEquals("co", CountryConfigurationFactory.getByDomain("localhost:8765").getCountryCode());
        assertEquals("cl", CountryConfigurationFactory.getByDomain("127.0.0.1:8765").getCountryCode());
        assertEquals("cl", CountryConfigurationFactory.getByDomain("elsewhere.example").getCountryCode());
    }
}
