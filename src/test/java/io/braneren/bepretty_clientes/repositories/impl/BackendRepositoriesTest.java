package io.braneren.bepretty_clientes.repositories.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectService;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.util.Utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-up, login, search and booking through the app's own repositories against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendRepositoriesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Utils.setEnvironment("cl");
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the callback has set the reference, for at most ten seconds. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private UserRepository.OnUserRetrievedListener into(AtomicReference<Object> ref) {
        return new UserRepository.OnUserRetrievedListener() {
            @Override public void onUserRetrieved(User user) { ref.set(user); }
            @Override public void onFail(RestError e) { ref.set(e); }
        };
    }

    @Test
    public void signupCreatesAnAccountOnlyOnce() throws Exception {
        String email = "nueva-" + UUID.randomUUID() + "@example.com";
        AtomicReference<Object> first = new AtomicReference<>(), second = new AtomicReference<>();
        AtomicReference<Boolean> isNew = new AtomicReference<>();
        new UserRepositoryImpl().signup("Marta Pérez", email, "secreto2", true, context, new UserRepository.OnUserSignUpListener() {
            @Override public void onUserRetrieved(User user, Boolean newUser) { isNew.set(newUser); first.set(user); }
            @Override public void onFail(RestError e) { first.set(e); }
        });
        User user = (User) await(first);
        assertTrue(isNew.get());
        assertEquals("Marta", user.first_name);
        assertNotNull(user.api_key);

        new UserRepositoryImpl().signup("Marta Pérez", email, "secreto2", true, context, new UserRepository.OnUserSignUpListener() {
            @Override public void onUserRetrieved(User u, Boolean newUser) { second.set(u); }
            @Override public void onFail(RestError e) { second.set(e); }
        });
        RestError duplicate = (RestError) await(second);
        assertEquals(400, duplicate.getCode());
        assertTrue(duplicate.getMessage(), duplicate.getMessage().contains("Ya existe"));
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        AtomicReference<Object> ok = new AtomicReference<>(), wrong = new AtomicReference<>();
        new UserRepositoryImpl().login("ana@example.com", "secreto1", context, into(ok));
        User ana = (User) await(ok);
        assertEquals("Ana", ana.first_name);
        assertNotNull(ana.api_key);

        new UserRepositoryImpl().login("ana@example.com", "otra", context, into(wrong));
        assertEquals(400, ((RestError) await(wrong)).getCode());
    }

    @Test
    public void searchByMatchTypeFindsServicesByText() throws Exception {
        AtomicReference<List<SearchObject>> found = new AtomicReference<>();
        new SearchRepositoryImpl().searchByMatchType(context, "service", "corte", null, 0, 10, null, null, found::set);
        List<SearchObject> results = await(found);
        assertEquals(2, results.size());
        assertEquals("Corte de pelo", ((SearchObjectService) results.get(0)).getService().name);
        assertEquals("Corte y barba", ((SearchObjectService) results.get(1)).getService().name);
    }

    @Test
    public void bookingIsPricedAndAnExpiredCouponIsRefused() throws Exception {
        AtomicReference<Object> login = new AtomicReference<>();
        new UserRepositoryImpl().login("ana@example.com", "secreto1", context, into(login));
        new StorageAPI(context).saveUser((User) await(login));
        String start = new DateTime(DateTimeZone.forID("America/Santiago")).plusDays(2).withTime(11, 0, 0, 0).toString();

        BookingRequest.BookingRequestBuilder builder = new BookingRequest.BookingRequestBuilder()
                .setVenueService("/api/v1/venue_service/1/").setStartDate(start).setUserPhone("+56911112222")
                .setCoupon("/api/v1/coupons/VERANO2019/");
        AtomicReference<String> couponError = new AtomicReference<>();
        new BookingRepositoryImpl().validateBooking(context, builder.createPostBooking(), new BookingRepository.BookingValidationListener() {
            @Override public void onBookingValidated(BookingAPI b) { couponError.set("validated"); }
            @Override public void onBookingValidationFailed(RestError error, String message) { couponError.set(message); }
        });
        assertTrue(await(couponError), couponError.get().contains("VERANO2019"));

        AtomicReference<BookingAPI> booked = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        new BookingRepositoryImpl().createBooking(context, builder.setCoupon("/api/v1/coupons/BIENVENIDA/").createPostBooking(), false,
                new BookingRepository.BookingAPIListener() {
                    @Override public void onDataFetched(BookingAPI data) { booked.set(data); }
                    @Override public void onDataUpdate(BookingAPI data) { booked.set(data); }
                    @Override public void onErrorResponse(String textError) { failed.set(textError); }
                });
        BookingAPI booking = await(booked);
        assertNotNull(failed.get(), booking);
        assertTrue(booking.id > 0);
        assertEquals(15000, booking.price.getAmount(), 0);
        assertEquals(13500, booking.final_price.getAmount(), 0);
        assertEquals("BIENVENIDA", booking.coupon.getCode());
    }
}
