/*
 * Shows one service of a venue through VenueServiceDetailPresenter, which is given the intent
 * extras. This activity, as its VenueServiceDetailView, puts the results on screen with
 * showLoading, renderService, showCouponMessage and showMessage. The book button only forwards the
 * tap to the presenter; startBooking then opens the schedule with the venue, options, service,
 * coupon and date passed to it. The views are looked up by hand in onCreate before the presenter
 * is set up.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.CreditsPreview;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.presenters.VenueServiceDetailPresenter;
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.VenueServiceDetailView;
import io.braneren.bepretty_clientes.view.components.PricesLayoutView;
import io.braneren.bepretty_clientes.view.components.ServiceHeaderView;

/**
 * A service of a venue: its description, prices, the credits a booking earns and the coupon that
 * applies; "book" goes on to BookingScheduleActivity.
 */
public class VenueServiceDetailActivity extends BaseActivity implements VenueServiceDetailView {

    /**
     * Set up at the end of onCreate; onDestroy hands over to it before the activity goes.
     */
    VenueServiceDetailPresenter presenter;
    View loader;
    View serviceContainer;
    ServiceHeaderView serviceHeader;
    TextView venueName;
    PricesLayoutView pricesLayoutView;
    TextView creditsText;
    TextView couponMessage;

    /**
     * Used when the service, venue options and venue are already at hand; no date is passed.
     */
    public static Intent getCallingIntent(Context context, Service service, String couponCode, VenueOptions venueOptions, boolean isPromotion, Venue venue) {
        return new Intent(context, VenueServiceDetailActivity.class)
                .putExtra(VenueServiceDetailPresenter.SERVICE, service)
                .putExtra(VenueServiceDetailPresenter.COUPON_CODE, couponCode)
                .putExtra(VenueServiceDetailPresenter.VENUE_OPTIONS, venueOptions)
                .putExtra(VenueServiceDetailPresenter.IS_PROMOTION, isPromotion)
                .putExtra(VenueServiceDetailPresenter.VENUE, venue);
    }

    /**
     * Used with ids only plus a date, so the presenter has to load the service and the venue; no
     * venue options are passed.
     */
    public static Intent getCallingIntent(Context context, int serviceId, int venueId, String couponCode, String date, boolean isPromotion) {
        return new Intent(context, VenueServiceDetailActivity.class)
                .putExtra(VenueServiceDetailPresenter.SERVICE_ID, serviceId)
                .putExtra(VenueServiceDetailPresenter.VENUE_ID, venueId)
                .putExtra(VenueServiceDetailPresenter.COUPON_CODE, couponCode)
                .putExtra(VenueServiceDetailPresenter.DATE, date)
                .putExtra(VenueServiceDetailPresenter.IS_PROMOTION, isPromotion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_service_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Looked up before the presenter is set up, so they are ready for anything it calls on
        // this view.
        loader = findViewById(R.id.loader);
        serviceContainer = findViewById(R.id.service_container);
        serviceHeader = findViewById(R.id.service_header);
        venueName = findViewById(R.id.venue_name);
        pricesLayoutView = findViewById(R.id.service_prices_layout);
        creditsText = findViewById(R.id.credits_text);
        couponMessage = findViewById(R.id.coupon_message);
        findViewById(R.id.book_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is assigned further down, but a click can only be handled after
                // onCreate returns, so it is set by then.
                presenter.onTapStartBooking();
            }
        });

        // setView comes before initialize, so the presenter already knows its view when it starts
        // on the extras.
        presenter = VenueServiceDetailPresenter.getInstance(new VenuesRepositoryImpl());
        presenter.setView(this);
        presenter.initialize(getIntent().getExtras());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        loader.setVisibility(View.VISIBLE);
        serviceContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void renderService(Service service, Venue venue, CreditsPreview creditsPreview) {
        // Takes the loader back out, undoing showLoading.
        loader.setVisibility(View.GONE);
        serviceContainer.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(service.name);
        serviceHeader.setServiceName(service.name);
        serviceHeader.setServiceDuration(service.time_length);
        serviceHeader.setServiceDescription(service.description);
        venueName.setText(venue.name);
        // A null is_price_start_in counts as false.
        pricesLayoutView.setPrices(service.price, service.discounted_price, null, null, null, false,
                Boolean.TRUE.equals(service.is_price_start_in));
        // Credits show only when the preview and its total are both there; otherwise the text
        // keeps the visibility the layout gives it.
        if (creditsPreview != null && creditsPreview.getTotalCredits() != null) {
            creditsText.setText(getString(R.string.service_credits_preview,
                    Libcomun.moneyFormat(creditsPreview.getTotalCredits().getAmount())));
            creditsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCouponMessage(String couponCode) {
        // The coupon label and the code are joined with one space.
        couponMessage.setText(getString(R.string.coupon_txt) + " " + couponCode);
        couponMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void startBooking(Venue venue, VenueOptions venueOptions, Service service, String couponCode, String date) {
        // Every value comes from the presenter's call; nothing is read from this screen's views.
        startActivity(BookingScheduleActivity.getIntent(this, venue, venueOptions, service, couponCode, date));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, while the activity is still whole.
        presenter.onDestroy();
        super.onDestroy();
    }
}
