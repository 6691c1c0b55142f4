/*
 * Shows one product of a venue in an MVP split. ProductDetailPresenter is given the intent extras,
 * and this activity, as its ProductDetailView, puts the results on screen through showLoading,
 * showMessage, renderProduct and startProductOrder. The activity keeps the chosen variant and the
 * quantity itself, so the picker dialog, the plus and minus buttons and the purchase button all
 * work on productVariant and quantity rather than on the presenter. ButterKnife binds the views in
 * onCreate, and that has to happen before any listener or presenter call touches them.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.ProductVariant;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.presenters.ProductDetailPresenter;
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl;
import io.braneren.bepretty_clientes.view.ProductDetailView;
import io.braneren.bepretty_clientes.view.components.PricesLayoutView;
import io.braneren.bepretty_clientes.view.components.ProductHeaderView;
import io.braneren.bepretty_clientes.view.components.VenueInfoView;
import io.braneren.bepretty_clientes.view.dialogs.PickProductVariantDialog;

/**
 * A product of a venue: its variant (picked with PickProductVariantDialog), the quantity and the
 * prices; purchase goes on to ProductOrderConfirmationActivity.
 */
public class ProductDetailActivity extends BaseActivity implements ProductDetailView {

    @BindView(R.id.product_header) ProductHeaderView productHeaderView;
    @BindView(R.id.venue_info_layout) VenueInfoView venueInfoView;
    @BindView(R.id.product_variant_name) TextView productVariantName;
    @BindView(R.id.product_variant_stock_description) TextView productVariantStockDescription;
    @BindView(R.id.product_variant_quantity) TextView productVariantQuantity;
    @BindView(R.id.minus_button) ImageView minusButton;
    @BindView(R.id.plus_button) ImageView plusButton;
    @BindView(R.id.product_variant_container) RelativeLayout productVariantContainer;
    @BindView(R.id.product_prices_layout) PricesLayoutView pricesLayoutView;
    @BindView(R.id.purchase_layout) LinearLayout purchaseLayout;
    @BindView(R.id.product_info_card) View productInfoCard;
    @BindView(R.id.loader) View loader;
    @BindView(R.id.product_container) View productContainer;

    /**
     * Set up in onCreate. Through getProduct it also supplies the product, both for the fallback
     * image and for the order.
     */
    ProductDetailPresenter presenter;
    /**
     * The variant on screen, or null until showVariant runs; while it is null, setQuantity and
     * onClickPurchase do nothing.
     */
    ProductVariant productVariant;
    /**
     * Kept between 1 and the variant's stock by setQuantity, and handed to the order as it stands.
     */
    int quantity = 1;

    /**
     * Opens the screen with ids only, so the presenter has to load the product and the venue from
     * them.
     */
    public static Intent getCallingIntent(Context context, int productId, int venueId) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra(ProductDetailPresenter.PRODUCT_ID, productId)
                .putExtra(ProductDetailPresenter.VENUE_ID, venueId);
    }

    /**
     * Opens the screen with the product, venue options and venue already at hand, stored under the
     * presenter's keys.
     */
    public static Intent getCallingIntent(Context context, Product product, VenueOptions venueOptions, Venue venue) {
        return new Intent(context, ProductDetailActivity.class)
                .putExtra(ProductDetailPresenter.PRODUCT, product)
                .putExtra(ProductDetailPresenter.VENUE_OPTIONS, venueOptions)
                .putExtra(ProductDetailPresenter.VENUE, venue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Fills the @BindView fields and wires onClickPurchase; everything below relies on these
        // being set.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons go through setQuantity, which refuses values outside 1..stock. At
                // quantity 1, a tap on minus asks for 0 and nothing changes.
                setQuantity(quantity - 1);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(quantity + 1);
            }
        });

        // setView comes before initialize, so the presenter already knows its view when it starts
        // working on the extras.
        presenter = ProductDetailPresenter.getInstance(new VenuesRepositoryImpl());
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
        productContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void renderProduct(final Product product, Venue venue) {
        // Takes the loader back out, undoing showLoading.
        loader.setVisibility(View.GONE);
        productContainer.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(product.getName());
        productHeaderView.setProductVariantTitle(product.getName());
        productHeaderView.setProductVariantDescription(product.getDescription());
        venueInfoView.setVenueName(venue.name);
        venueInfoView.setVenueAddress(venue.address);

        productVariantContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on each tap from the product's full variant list.
                final PickProductVariantDialog dialog = new PickProductVariantDialog(ProductDetailActivity.this, product.getProductVariants());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Only an index inside the list is taken. For a list of 3, indexes 0 to 2
                        // show that variant; anything else, such as a negative index, keeps the
                        // current variant.
                        if (dialog.productVariantIdx >= 0 && dialog.productVariantIdx < product.getProductVariants().size()) {
                            showVariant(product.getProductVariants().get(dialog.productVariantIdx));
                        }
                    }
                });
                dialog.show();
            }
        });

        // The product's own variant wins, then the first in the list. With no variants at all,
        // nothing is shown and productVariant stays null.
        ProductVariant variant = product.getProductVariant();
        if (variant == null && !product.getProductVariants().isEmpty()) {
            variant = product.getProductVariants().get(0);
        }
        if (variant != null) {
            showVariant(variant);
        }
    }

    void showVariant(ProductVariant variant) {
        productVariant = variant;
        productVariantName.setText(variant.getName());
        // Stock 4 gives the in-stock text with 4 filled in; stock 0 or less gives the out-of-stock
        // text.
        productVariantStockDescription.setText(variant.getStock() > 0
                ? getString(R.string.product_in_stock, variant.getStock())
                : getString(R.string.product_out_of_stock));
        purchaseLayout.setEnabled(variant.getStock() > 0);
        // A variant with no image of its own falls back to the product's image, taken from the
        // presenter.
        String image = variant.getImageUrl() != null ? variant.getImageUrl() : presenter.getProduct().getImageUrl();
        Picasso.with(this).load(image).placeholder(R.drawable.item_placeholder).into(productHeaderView.productVariantImageView);
        // Only the variant's price and discounted price are passed; the other slots stay null and
        // both flags are false.
        pricesLayoutView.setPrices(variant.getPrice(), variant.getDiscountedPrice(), null, null, null, false, false);
        // Each newly shown variant starts back at quantity 1.
        setQuantity(1);
    }

    void setQuantity(int value) {
        // Example with stock 5: a value of 3 is taken, while 0 and 6 are ignored, leaving the old
        // quantity and label.
        if (productVariant == null || value < 1 || value > productVariant.getStock()) {
            return;
        }
        quantity = value;
        productVariantQuantity.setText(String.valueOf(quantity));
        // The price view is handed the new quantity through multipliesPriceTimes.
        pricesLayoutView.multipliesPriceTimes(quantity);
    }

    @OnClick(R.id.purchase_layout)
    void onClickPurchase() {
        // Checked again here, so no order starts when no variant is shown or the shown one has no
        // stock.
        if (productVariant != null && productVariant.getStock() > 0) {
            presenter.onTapStartProductOrder();
        }
    }

    @Override
    public void startProductOrder(Venue venue, VenueOptions venueOptions) {
        // The order gets the product from the presenter, but the variant and quantity as this
        // screen holds them.
        startActivity(ProductOrderConfirmationActivity.Companion.getIntent(this, venue, venueOptions,
                presenter.getProduct(), productVariant, quantity));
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
