/*
 * Feeds hand-written backend JSON through the app's parsers and checks the models and screen rows
 * that come out. The first test runs a three-hit search reply through SearchRepositoryImpl's
 * deserializer task by calling doInBackground directly on the test thread, then hands the hits to
 * VenueItemMapper to make venue rows. The second test groups a flat neighbourhood array into
 * cities with NeighborhoodRepositoryImpl.getCities. Both run under Robolectric with a plain
 * Application, so the app's own Application class is not created.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.braneren.bepretty_clientes.models.City;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectService;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.services.mappers.VenueItemMapper;

/**
 * The search reply and the neighbourhood list, in the backend's JSON, read into the models and
 * on into the rows the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchAndPlacesParsingTest {

    @Test
    public void searchHitsBecomeVenueRowsAndServices() {
        String reply = "{\"objects\": ["
                + "{\"match_type\": \"venue\", \"id\": 7, \"name\": \"Salón Aurora\", \"distance\": null,"
                + " \"thumbnail\": \"/media/a.jpg\", \"thumbnail_large_wide\": \"/media/a-wide.jpg\","
                + " \"extra_info\": {\"address\": \"Av. Providencia 1650\", \"neighborhood\": \"Providencia\", \"position\": 1,"
                + " \"rating\": 4.6, \"accepts_reservation\": true, \"is_private\": false}},"
                + "{\"match_type\": \"service\", \"id\": 3, \"name\": \"Corte\", \"extra_info\": {\"time_length\": 45,"
                + " \"price\": {\"amount\": \"15000.00\", \"currency\": \"CLP\"}}},"
                + "{\"match_type\": \"category\", \"id\": 2, \"name\": \"Uñas\"}]}";
        // The task gets a null argument and only its doInBackground step is called, so the JSON is
        // parsed in place and the list comes back directly.
        List<SearchObject> hits = new SearchRepositoryImpl.JsonDeserializerTask(null)
                .doInBackground(new JsonParser().parse(reply).getAsJsonObject());

        // Three hits go in and two are expected out, the venue and the service, so the category
        // match must be left out of the list.
        assertEquals(2, hits.size());
        // The service is expected second, in the reply's order, and as the SearchObjectService
        // subtype; the cast fails the test otherwise.
        SearchObjectService service = (SearchObjectService) hits.get(1);
        // The price arrives as the string "15000.00" inside a price object and must come back as
        // the double 15000.0; a delta of 0 asks for an exact match.
        assertEquals(15000.0, service.getService().getPrice(), 0);
        assertEquals(45, (int) service.getService().time_length);

        // The mapper gets a null first argument; since the reply's distance is null, the row's
        // distance is expected as the empty string.
        VenueItem row = new VenueItemMapper().searchObjectToVenueItems(null, hits).get(0);
        assertEquals("7", row.getId());
        assertEquals("Av. Providencia 1650", row.getAddress());
        // The row's image must come from thumbnail_large_wide, not thumbnail; startsWith allows
        // for anything the mapper adds after it.
        assertTrue(row.getImageUrl().startsWith("/media/a-wide.jpg"));
        assertEquals("", row.getDistance());
        // A rating of 4.6 in the reply must show on the row as the whole number 5.
        assertEquals(5, row.getRating());
        assertTrue(row.isAcceptsReservation());
    }

    @Test
    public void neighbourhoodsAreGroupedUnderTheirCity() {
        // Santiago, with id 1, comes first and third, and Bogotá, with id 2, sits between them.
        String hoods = "["
                + "{\"name\": \"Providencia\", \"center\": {\"lat\": -33.42, \"lng\": -70.61}, \"city\": {\"id\": 1, \"name\": \"Santiago\"}},"
                + "{\"name\": \"Chapinero\", \"center\": {\"lat\": 4.64, \"lng\": -74.06}, \"city\": {\"id\": 2, \"name\": \"Bogotá\"}},"
                + "{\"name\": \"Ñuñoa\", \"center\": {\"lat\": -33.45, \"lng\": -70.59}, \"city\": {\"id\": 1, \"name\": \"Santiago\"}}]";
        List<City> cities = NeighborhoodRepositoryImpl.getCities(new JsonParser().parse(hoods).getAsJsonArray());

        // Three neighbourhoods must give two cities, so grouping is by city, and cities keep the
        // order they were first seen in, which puts Santiago first.
        assertEquals(2, cities.size());
        assertEquals("Santiago", cities.get(0).getName());
        assertEquals(2, cities.get(0).getNeighborhoods().size());
        // Ñuñoa must be Santiago's second neighbourhood, so the array's order is kept within a
        // city even with the Bogotá entry between the two.
        assertEquals("Ñuñoa", cities.get(0).getNeighborhoods().get(1).getName());
        assertEquals(-33.45, cities.get(0).getNeighborhoods().get(1).getCenter().getLat(), 0);
        assertEquals(1, cities.get(1).getNeighborhoods().size());
    }
}
