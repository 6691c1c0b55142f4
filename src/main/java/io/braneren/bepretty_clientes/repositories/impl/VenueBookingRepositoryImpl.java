/*
 * Loads the bookings that block a venue, together with a service's prices for one day, and
 * delivers both in a single listener call. fetchData looks up the time zone of the stored country.
 * When includePrices is true, fetchAll pages through the venue's bookings 200 at a time, converts
 * each start and end to that zone and keeps the bookings that are not cancelled. After the last
 * page it hands the collected list to fetchPrices. Otherwise fetchPrices runs straight away and
 * the listener gets an empty list. Any failed request ends the chain with onFail.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;

import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.ServicePrice;
import io.braneren.bepretty_clientes.models.UnavailableBooking;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.VenueBookingRepository;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.client.Response;

public class VenueBookingRepositoryImpl implements VenueBookingRepository {

    /**
     * Shared ISO-8601 parser for the booking start and end strings; each parsed instant is then
     * shifted into the country time zone.
     */
    private DateTimeFormatter isoParser = ISODateTimeFormat.dateTimeParser();

    @Override
    public void fetchData(Context context, int venueId, int serviceId, DateTime todayDate, String startDate, String endDate, boolean includePrices, Listener listener) {
        String storedCountryCode = Libcomun.getStoredCountryCode(context);
        TimeZone bePrettyTimeZone = CountryConfigurationFactory.get(storedCountryCode).getTimeZone();
        if (includePrices) {
            List<UnavailableBooking> list = new ArrayList<>();
            // The first page uses limit 200 and offset 0; the new list is passed to every later
            // page call and collects results from all pages.
            fetchAll(context, venueId, serviceId, todayDate, startDate, endDate, 200, 0, bePrettyTimeZone, list, listener);
            return;
        }
        // A null list makes fetchPrices substitute an empty one before calling the listener.
        fetchPrices(context, serviceId, todayDate, null, listener);
    }

    private void fetchPrices(Context context, int serviceId, DateTime finalTodayDate, final List<UnavailableBooking> allUB, final Listener listener) {
        RestClient restClient = new RestClient(context);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        // The price window runs from the start of todayDate's day to the start of the next day;
        // both ends are written with a numeric offset such as +0000.
        DateTime todayAtTheStart = new DateTime(finalTodayDate).withTimeAtStartOfDay();
        String fromDate = todayAtTheStart.toString(formatter);
        String toDate = todayAtTheStart.plusDays(1).toString(formatter);

        restClient.getApiService().getServicePrices(
                serviceId,
                fromDate,
                toDate,
                new RestCallback<ServicePrice>() {
                    @Override
                    public void failure(RestError error) {
                        listener.onFail(error);
                    }

                    @Override
                    public void success(ServicePrice servicePrice, Response response) {
                        // The listener always receives a non-null list, even when the bookings
                        // were skipped.
                        List<UnavailableBooking> uB = (allUB == null) ? new ArrayList<>() : allUB;
                        listener.onDataFetched(uB, servicePrice);
                    }
                });
    }

    private void fetchAll(final Context context,
                              final int venueID,
                              final int serviceID,
                              final DateTime finalTodayDate,
                              final String startDate,
                              final String endDate,
                              final int limit,
                              final int offset,
                              final TimeZone bePrettyTimeZone,
                              final List<UnavailableBooking> allUB,
                              final Listener listener) {
        RestClient restClient = new RestClient(context);

        restClient.getApiService().getVenueBookings(venueID, startDate, endDate, limit, offset,
                new RestCallback<Page<UnavailableBooking>>() {
                    @Override
                    public void failure(RestError error) {
                        listener.onFail(error);
                    }

                    @Override
                    public void success(Page<UnavailableBooking> page, Response response) {

                        // An empty page skips the conversion step but still checks whether another
                        // page follows.
                        if (page.elements.size() > 0) {
                            // Output pattern with six fraction-of-second digits and a numeric
                            // offset.
                            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
                            formatter.withZone(DateTimeZone.forTimeZone(
                                    CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context)).getTimeZone()
                            ));

                            for (UnavailableBooking unavailableBooking : page.elements) {

                                // Each string is parsed, moved to the zone captured in fetchData,
                                // then formatted, so the local fields show the wall-clock time in
                                // that zone.
                                unavailableBooking.local_start_date = isoParser.parseDateTime(
                                        unavailableBooking.start_date
                                ).withZone(
                                        DateTimeZone.forTimeZone(bePrettyTimeZone)
                                ).toString(formatter);

                                unavailableBooking.local_end_date = isoParser.parseDateTime(
                                        unavailableBooking.end_date
                                ).withZone(
                                        DateTimeZone.forTimeZone(bePrettyTimeZone)
                                ).toString(formatter);

                                // Cancelled bookings are converted as well but are left out of the
                                // result list.
                                if (!unavailableBooking.is_canceled)
                                    allUB.add(unavailableBooking);

                            }
                        }

                        // Each further page moves the offset by the limit (0, 200, 400, and so
                        // on); fetchPrices runs once, after the page that has no next page.
                        if (page.hasNextPage()) {
                            fetchAll(context, venueID, serviceID, finalTodayDate, startDate,
                                    endDate, limit, offset + limit, bePrettyTimeZone, allUB, listener);
                        } else {
                            fetchPrices(context, serviceID, finalTodayDate, allUB, listener);
                        }
                    }
                });
    }
}
