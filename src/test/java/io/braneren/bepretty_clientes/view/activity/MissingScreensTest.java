package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.BookingAPI;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.requestBuilders.BookingRequest;
import io.braneren.bepretty_clientes.repositories.BookingRepository;
import io.braneren.bepretty_clientes.repositories.impl.BookingRepositoryImpl;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.view.util.CountryUtils;

/** The screens that were missing open from the intents their callers build, with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    private Context context;

    @Before
    public void logIn() throws Exception {
        BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        CountryUtils.getInstance().setSelectedCountryCode(context, "cl");
        final AtomicReference<User> user = new AtomicReference<>();
        new UserRepositoryImpl().login("ana@example.com", "secreto1", context, new UserRepository.OnUserRetrievedListener() {
            @Override public void onUserRetrieved(User u) { user.set(u); }
            @Override public void onFail(RestError e) { throw new AssertionError(e.getMessage()); }
        });
        idle(() -> user.get() != null);
        new StorageAPI(context).saveUser(user.get());
    }

    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void productDetailFetchesTheProductAndGoesOnToTheOrder() throws Exception {
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                ProductDetailActivity.getCallingIntent(context, 1, 1)).setup().get();
        idle(() -> activity.productVariant != null);
        assertEquals("Shampoo reparador", activity.productHeaderView.productVariantTitle.getText().toString());
        activity.purchaseLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductOrderConfirmationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serviceDetailFetchesTheServiceAndBooks() throws Exception {
        final VenueServiceDetailActivity activity = Robolectric.buildActivity(VenueServiceDetailActivity.class,
                VenueServiceDetailActivity.getCallingIntent(context, 1, 1, "", "", false)).setup().get();
        idle(() -> activity.presenter.getVenueService() != null);
        assertEquals("Corte de pelo", activity.serviceHeader.serviceName.getText().toString());
        activity.findViewById(R.id.book_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingScheduleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bookingSuccessShowsTheBookingFromItsExtras() {
        Venue venue = new Venue();
        venue.name = "Salón Aurora";
        Service service = new Service();
        service.name = "Corte de pelo";
        Activity activity = Robolectric.buildActivity(BookingSuccessActivity.class,
                BookingSuccessActivity.getIntent(context, venue, null, null, service)).setup().get();
        assertEquals("Corte de pelo", text(activity, R.id.service_name));
        assertEquals("Salón Aurora", text(activity, R.id.venue_name));
    }

    @Test
    public void changePasswordSendsTheNewPasswordToTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_password)).setText("secreto1");
        ((EditText) activity.findViewById(R.id.new_password)).setText("secreto1");
        activity.findViewById(R.id.save_password_button).performClick();
        idle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingScheduleLoadsTheServiceItsProvidersAndTheDays() throws Exception {
        final BookingScheduleActivity activity = Robolectric.buildActivity(BookingScheduleActivity.class,
                BookingScheduleActivity.getIntent(context, 1, 1, null)).setup().get();
        idle(() -> activity.presenter != null && !activity.presenter.getDaysList().isEmpty());
        assertEquals("Corte de pelo", activity.service.name);
        assertTrue(activity.picker.getDayListAdapter().getItemCount() > 0);
    }

    @Test
    public void specificSearchListsTheVenuesOfItsQuery() throws Exception {
        final SpecificSearchActivity activity = Robolectric.buildActivity(SpecificSearchActivity.class,
                SpecificSearchActivity.getCallingIntent(context, "venue", "Aurora", "", new java.util.ArrayList<>(),
                        new java.util.ArrayList<>(), null)).setup().get();
        final android.support.v7.widget.RecyclerView results = activity.fragment.resultsView;
        idle(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void legalShowsTheTermsOfTheCountrysWebsite() {
        Activity activity = Robolectric.buildActivity(LegalActivity.class).setup().get();
        String url = shadowOf((android.webkit.WebView) activity.findViewById(R.id.legal_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(io.braneren.bepretty_clientes.config.CountryConfigurationFactory.get("cl").getBePrettyWebsite()));
    }

    @Test
    public void userProfileShowsTheUsersInfoTab() throws Exception {
        final UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        idle(() -> false);
        assertEquals(2, activity.pager.getViewPager().getAdapter().getCount());
        assertEquals("ana@example.com", text(activity, R.id.email));
    }

    @Test
    public void bookingDetailFetchesTheBookingOfItsLink() throws Exception {
        String start = new org.joda.time.DateTime(org.joda.time.DateTimeZone.forID("America/Santiago")).plusDays(3).withTime(12, 0, 0, 0).toString();
        final AtomicReference<BookingAPI> booked = new AtomicReference<>();
        new BookingRepositoryImpl().createBooking(context, new BookingRequest.BookingRequestBuilder()
                .setVenueService("/api/v1/venue_service/1/").setStartDate(start).setUserPhone("+56911112222")
                .createPostBooking(), false, new BookingRepository.BookingAPIListener() {
                    @Override public void onDataFetched(BookingAPI data) { booked.set(data); }
                    @Override public void onDataUpdate(BookingAPI data) { booked.set(data); }
                    @Override public void onErrorResponse(String textError) { throw new AssertionError(textError); }
                });
        idle(() -> booked.get() != null);

        final BookingDetailActivity activity = Robolectric.buildActivity(BookingDetailActivity.class,
                new IntentHelper().newBookingDetailActivity(context, booked.get().id)).setup().get();
        idle(() -> activity.bookingDetailCard.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, activity.bookingDetailCard.getVisibility());
    }

    @Test
    public void venueDetailShowsItsProductsTab() throws Exception {
        final VenueDetailActivity activity = Robolectric.buildActivity(VenueDetailActivity.class,
                VenueDetailActivity.getCallingIntent(context, 1, "")).setup().get();
        idle(() -> activity.productsFragment instanceof io.braneren.bepretty_clientes.view.fragments.VenueProductsFragment
                && activity.productsFragment.getView() != null);
        android.support.v7.widget.RecyclerView products = activity.productsFragment.getView().findViewById(R.id.venueProductsList);
        assertTrue(products.getAdapter().getItemCount() > 0);
    }
}
