package io.braneren.bepretty_clientes.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

public class CountryConfigurationFactoryTest {

    @Test
    public void eachCountryHasItsOwnZoneMoneyAndKeys() {
        CountryConfiguration co = CountryConfigurationFactory.get("CO");
        assertEquals("co", co.getCountryCode());
        assertEquals("America/Bogota", co.getTimeZone().getID());
        assertEquals("COP", co.getCurrency());
        assertEquals("PAYU_PUBLIC_KEY_CO", co.getPayUPublicKey());
        CountryConfiguration cl = CountryConfigurationFactory.get("cl");
        assertEquals("America/Santiago", cl.getTimeZone().getID());
        assertEquals("CLP", cl.getCurrency());
        assertEquals("MERCADO_PAGO_PUBLIC_KEY_CL", cl.getMercadoPagoPublicKey());
        assertEquals(Arrays.asList("cl", "co"), new ArrayList<>(CountryConfigurationFactory.getCountries().keySet()));
        assertFalse(CountryConfigurationFactory.isSingleCountry());
    }

    @Test
    public void noStoredOrAnUnservedCountryGivesChile() {
        assertEquals("cl", CountryConfigurationFactory.get(null).getCountryCode());
        assertEquals("cl", CountryConfigurationFactory.get("MX").getCountryCode());
    }

    @Test
    public void hostsComeFromTheSettingsAndALinkTellsItsCountryByDomain() {
        CountryConfiguration co = CountryConfigurationFactory.get("co");
        assertEquals("http://127.0.0.1:8765", co.getEndPoint());
        assertEquals("http://127.0.0.1:8765/payu/service", co.getPayUEndpoint());
        assertEquals("co", CountryConfigurationFactory.getByDomain("localhost:8765").getCountryCode());
        assertEquals("cl", CountryConfigurationFactory.getByDomain("127.0.0.1:8765").getCountryCode());
        assertEquals("cl", CountryConfigurationFactory.getByDomain("elsewhere.example").getCountryCode());
    }
}
