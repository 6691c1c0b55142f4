/*
 * Shows the outcome of a product order: the order detail, the venue's address, and horizontal
 * lists of recommended products, services and venues. It starts in one of two modes. In the first,
 * the intent already carries the order, venue and venue options. In the second, it carries only an
 * order id, so the order is fetched first, then the venue, and only then the services and the
 * address. The fields productOrder, venue and venueOptions are the state these steps share, and
 * the later steps read them. Both back and up clear the task and open HomePageActivity.
 */
package io.braneren.bepretty_clientes.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.SharedConstants
import io.braneren.bepretty_clientes.application.DeliveryMethod
import io.braneren.bepretty_clientes.models.Product
import io.braneren.bepretty_clientes.models.ProductOrder
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.ServiceItem
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.models.VenueOptions
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.ProductOrderRepository
import io.braneren.bepretty_clientes.repositories.VenuesRepository
import io.braneren.bepretty_clientes.repositories.impl.ProductOrderRepositoryImpl
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl
import io.braneren.bepretty_clientes.services.mappers.VenueItemMapper
import io.braneren.bepretty_clientes.view.adapters.RecommendedProductsRecyclerAdapter
import io.braneren.bepretty_clientes.view.adapters.RecommendedServiceRecyclerAdapter
import io.braneren.bepretty_clientes.view.adapters.VenuesRecyclerAdapter
import io.braneren.bepretty_clientes.view.components.BePrettyLightTextView
import io.braneren.bepretty_clientes.view.components.BePrettySemiBoldTextView
import io.braneren.bepretty_clientes.view.components.BePrettyTextView
import io.braneren.bepretty_clientes.view.components.PricesLayoutView

/**
 * Each getter calls findViewById again every time it is read, and callers use ?. on the result, so
 * a layout without one of these views is simply skipped.
 */
private val ProductOrderSuccessActivity.product_order_detail_container get() = findViewById<View>(R.id.product_order_detail_container)
private val ProductOrderSuccessActivity.venue_address_container get() = findViewById<View>(R.id.venue_address_container)
private val ProductOrderSuccessActivity.productsList get() = findViewById<RecyclerView>(R.id.productsList)
private val ProductOrderSuccessActivity.recommendedProductsProgressBar get() = findViewById<View>(R.id.recommendedProductsProgressBar)
private val ProductOrderSuccessActivity.recommendedVenuesListContainer get() = findViewById<View>(R.id.recommendedVenuesListContainer)
private val ProductOrderSuccessActivity.recommendedVenuesProgressBar get() = findViewById<View>(R.id.recommendedVenuesProgressBar)
private val ProductOrderSuccessActivity.recommendedServicesList get() = findViewById<RecyclerView>(R.id.recommendedServicesList)
private val ProductOrderSuccessActivity.recommendedServicesProgressBar get() = findViewById<View>(R.id.recommendedServicesProgressBar)

class ProductOrderSuccessActivity : BaseActivity() {
    // Set either from the intent extras or in initVenue's callback; initVenueAddress and the
    // service items read them.
    var venue: Venue? = null
    var venueOptions: VenueOptions? = null
    // Must be set before initOrderDetail, initRecommendedProducts or initRecommendedServices runs,
    // because each dereferences it with !!.
    var productOrder: ProductOrder? = null
    var productOrderRepository: ProductOrderRepository = ProductOrderRepositoryImpl()
    var venuesRepository: VenuesRepository = VenuesRepositoryImpl()

    companion object {
        // These extra keys are written by getCallingIntent and read back in init.
        val VENUE = "VENUE"
        val ORDER = "ORDER"
        val ORDER_ID = "ORDER_ID"
        val VENUE_OPTIONS = "VENUE_OPTIONS"

        // Full-data entry: the detail can be drawn at once, with no fetch. init reads these back
        // with getSerializable and non-null casts, so all three must be present.
        fun getCallingIntent(ctx: Context, order: ProductOrder, venue: Venue, venueOptions: VenueOptions): Intent {
            val intent = Intent(ctx, ProductOrderSuccessActivity::class.java)
            intent.putExtra(ORDER, order)
            intent.putExtra(VENUE, venue)
            intent.putExtra(VENUE_OPTIONS, venueOptions)
            return intent
        }

        @JvmStatic
        fun getCallingIntent(ctx: Context, orderId: Int): Intent {
            val intent = Intent(ctx, ProductOrderSuccessActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            return intent
        }
    }

    // The layout must be set before init, because every view lookup in init needs the inflated
    // hierarchy.
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_order)
        init()
    }

    private fun init() {
        initToolbar()

        // Started either with the complete order and venue, or only with an order id to fetch
        if(intent.extras!!.containsKey(ORDER) && intent.extras!!.containsKey(VENUE)){
            productOrder = intent.extras!!.getSerializable(ORDER) as ProductOrder
            venue = intent.extras!!.getSerializable(VENUE) as Venue
            venueOptions = intent.extras!!.getSerializable(VENUE_OPTIONS) as VenueOptions
            initOrderDetail()
            initVenueAddress()
            // Order and venue are both assigned above. This matters because the recommended
            // products and services read productOrder, and the service items use venue and
            // venueOptions.
            initRecommendedProducts(venue!!.id)
            initRecommendedServices()
            initRecommendedVenues()
            // Returning here stops initRecommendedVenues at the bottom from running a second time
            // for this path.
            return
        }else if(intent.extras!!.containsKey(ORDER_ID)){
            // Both sections stay hidden until the fetched data arrives. initOrderDetail and
            // initVenueAddress set them back to VISIBLE.
            product_order_detail_container.visibility = View.GONE
            venue_address_container?.visibility = View.GONE
            val orderId = intent.extras!!.getSerializable(ORDER_ID) as Int
            // On success the callback stores the order and draws its detail. Services are not
            // loaded here: initVenue loads them once venue and venueOptions exist, because each
            // service item is built with them.
            productOrderRepository.getProductOrder(this, orderId, object : ProductOrderRepository.ProductOrderRetrievedListener {
                override fun onSuccess(productOrder: ProductOrder) {
                    this@ProductOrderSuccessActivity.productOrder = productOrder
                    initOrderDetail()
                    initVenue(productOrder.product.productVariant.venue.id)
                    initRecommendedProducts(productOrder.product.productVariant.venue.id)
                }

                // On failure only a snackbar appears, and the detail and address sections stay
                // hidden.
                override fun onFail(error: RestError) {
                    showError(error.message)
                }

            })
        }
        // Reached on the order-id path, and also when neither key is present. In that case only
        // the toolbar and the recommended venues are set up.
        initRecommendedVenues()
    }

    // The built-in title is hidden in favour of the toolbar_title text view. The up arrow enabled
    // here is handled in onOptionsItemSelected as android.R.id.home.
    private fun initToolbar() {
        val toolbar = findViewById(R.id.toolbar_order_successful) as Toolbar
        val toolbarTitle = findViewById(R.id.toolbar_title) as TextView
        toolbarTitle.text = getString(R.string.title_activity_order_successful)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    // The fetch takes its venue id from productOrder, not from the venueId parameter. venueId is
    // only passed on to ProductDetailActivity when an item is tapped. The progress bar shows until
    // a result arrives.
    private fun initRecommendedProducts(venueId: Int) {
        productsList?.visibility = View.GONE
        recommendedProductsProgressBar?.visibility = View.VISIBLE
        venuesRepository.fetchVenueProducts(this, productOrder!!.product.productVariant.venue.id, PageRequest(10, 0), object : VenuesRepository.ProductPageCallback {
            // On error the list stays hidden and the progress bar stays visible, so the spinner
            // remains on screen next to the snackbar.
            override fun onError(error_message: String?, error_code: Int?) {
                productsList?.visibility = View.GONE
                recommendedProductsProgressBar?.visibility = View.VISIBLE
                showError(error_message)
            }

            override fun onDataFetched(productPage: Page<Product>?) {
                // A successful callback is assumed to carry a non-null page. Tapping a product
                // opens its detail screen for the same venue.
                val adapter = RecommendedProductsRecyclerAdapter(productPage!!.elements, object : RecommendedProductsRecyclerAdapter.OnClickItemListener{
                    override fun onClick(product: Product) {
                        val callingIntent = ProductDetailActivity.getCallingIntent(this@ProductOrderSuccessActivity,
                                product.id, venueId)
                        this@ProductOrderSuccessActivity.startActivity(callingIntent)
                    }
                })

                productsList?.setHasFixedSize(true);
                // The recommendations scroll horizontally and are not reversed.
                productsList?.layoutManager = LinearLayoutManager(this@ProductOrderSuccessActivity, LinearLayoutManager.HORIZONTAL, false)
                productsList?.adapter = adapter
                productsList?.visibility = View.VISIBLE
                recommendedProductsProgressBar?.visibility = View.GONE
            }

        })
    }

    // The container's visibility depends only on SharedConstants.hasTopVenuesSuggestions, and the
    // top picks are fetched even when the container is hidden.
    private fun initRecommendedVenues() {
        val venuesList = findViewById(R.id.recommendedVenuesList) as RecyclerView?
        recommendedVenuesListContainer?.visibility =
                if (SharedConstants.hasTopVenuesSuggestions) View.VISIBLE else View.GONE
        venuesList?.visibility = View.GONE
        recommendedVenuesProgressBar?.visibility = View.VISIBLE
        venuesRepository.fetchVenueTopPicks(this, object : VenuesRepository.VenuesListCallback {
            override fun onError(error_message: String, error_code: Int?) {
                venuesList?.visibility = View.GONE
                recommendedVenuesProgressBar?.visibility = View.VISIBLE
                showError(error_message)
            }

            override fun onDataFetched(venues: List<Venue>) {
                // The venues are converted to list items before they go into an adapter that uses
                // the small venue layout.
                val venueItemList = VenueItemMapper().venueToVenueItem(venues)
                val venuesRecyclerAdapter = VenuesRecyclerAdapter(this@ProductOrderSuccessActivity, venueItemList, R.layout.venue_item_small)
                if (venuesList != null) {
                    venuesList.setHasFixedSize(true);
                    venuesList.layoutManager = LinearLayoutManager(this@ProductOrderSuccessActivity, LinearLayoutManager.HORIZONTAL, false)
                    // Auto-measure lets the horizontal layout manager size the list from its
                    // children.
                    venuesList.layoutManager!!.isAutoMeasureEnabled = true
                    venuesList.adapter = venuesRecyclerAdapter
                }
                venuesList?.visibility = View.VISIBLE
                recommendedVenuesProgressBar?.visibility = View.GONE
            }
        })
    }

    // Used only on the order-id path. Once the venue arrives it is stored, and then the services
    // and address are drawn, in that order, because both read the stored venue.
    private fun initVenue(venueId: Int) {
        venuesRepository.fetchVenueInfo(this, venueId, object : VenuesRepository.VenueCallback {
            override fun onError(error_message: String?, error_code: Int?) {
                showError(error_message ?: "")
            }

            override fun onDataFetched(venue: Venue?, venueOptions: VenueOptions?) {
                this@ProductOrderSuccessActivity.venue = venue
                this@ProductOrderSuccessActivity.venueOptions = venueOptions

                initRecommendedServices()
                initVenueAddress()
            }
        })
    }

    // Services come from the order's venue. Each one is wrapped in a ServiceItem with the current
    // venue and venueOptions, which are null if this runs before they are set.
    private fun initRecommendedServices() {
        recommendedServicesList?.visibility = View.GONE
        recommendedServicesProgressBar?.visibility = View.VISIBLE
        venuesRepository.fetchVenueServices(this, productOrder!!.product.productVariant.venue.id, PageRequest(10, 0), object : VenuesRepository.ServicePageCallback {
            override fun onError(error_message: String, error_code: Int?) {
                recommendedServicesList?.visibility = View.GONE
                recommendedServicesProgressBar?.visibility = View.VISIBLE
                showError(error_message)
            }

            override fun onDataFetched(services: Page<Service>) {
                val adapter =
                        RecommendedServiceRecyclerAdapter(this@ProductOrderSuccessActivity, services.elements.map {
                            ServiceItem(it, venue, venueOptions, it.category)
                        }, R.layout.recommended_service, false, false)

                // The list is configured only when the layout has it. The visibility calls below
                // use ?. and do nothing otherwise.
                if (recommendedServicesList != null) {
                    recommendedServicesList?.setHasFixedSize(true)
                    recommendedServicesList?.layoutManager = LinearLayoutManager(this@ProductOrderSuccessActivity, LinearLayoutManager.HORIZONTAL, false)
                    recommendedServicesList?.layoutManager!!.isAutoMeasureEnabled = true
                    recommendedServicesList?.adapter = adapter
                }
                recommendedServicesList?.visibility = View.VISIBLE
                recommendedServicesProgressBar?.visibility = View.GONE
            }
        })
    }

    // The venue is nullable, so a missing venue leaves both texts null. The container is shown
    // either way.
    private fun initVenueAddress() {
        (findViewById(R.id.venue_name) as BePrettyTextView?)?.text = venue?.name
        (findViewById(R.id.venue_address) as BePrettyLightTextView?)?.text = venue?.address
        venue_address_container?.visibility = View.VISIBLE
    }

    // This local copy is non-null, which spares the !! on each use below.
    private fun initOrderDetail() {
        val productOrder = productOrder!!
        (findViewById(R.id.product_variant_name) as BePrettySemiBoldTextView?)?.text =
                productOrder.product.productVariant.name

        val productVariantImageUrl: String? =
                imageUrlService.getImageUrl(productOrder.product.productVariant.imageUrl)
        val productImageUrl: String? = imageUrlService.getImageUrl(productOrder.product.imageUrl)
        // The variant image is preferred. For example, a blank variant URL with a product URL set
        // loads the product image, while a non-blank variant URL always wins.
        val imageUrl = if (productVariantImageUrl.isNullOrBlank()) productImageUrl else productVariantImageUrl
        // Picasso loads the image only when the layout contains product_image.
        if (findViewById<View>(R.id.product_image) != null) {
            Picasso.with(this).load(imageUrl).into(findViewById(R.id.product_image) as ImageView)
        }
        (findViewById(R.id.prices_layout) as PricesLayoutView?)?.setPrices(productOrder.price,
                productOrder.discountedPrice, null, null, null, true, false)
        (findViewById(R.id.product_variant_quantity) as BePrettyLightTextView?)?.text =
                String.format(getString(R.string.product_quantity), productOrder.quantity)
        (findViewById(R.id.delivery_address) as BePrettyTextView?)?.text = getDeliveryModeString(productOrder, productOrder.delivery?.method)
        findViewById<View>(R.id.product_order_detail_container)?.visibility = View.VISIBLE
    }

    // DELIVER_AT_LOCATION gives the shipping street address. The delivery exists in that case
    // because its method was read from it. PICK_UP_AT_VENUE gives a localized label. Any other
    // value, including null, leaves the text null.
    private fun getDeliveryModeString(productOrder: ProductOrder, deliveryMode: String?): String? {
        return when (deliveryMode) {
            DeliveryMethod.DELIVER_AT_LOCATION.deliveryMethodString -> {
                productOrder.delivery!!.shippingAddress.streetAddress
            }
            DeliveryMethod.PICK_UP_AT_VENUE.deliveryMethodString -> {
                getString(R.string.pick_up_at_venue)
            }
            else -> null
        }
    }

    // Nothing is shown when the message is null or the content view cannot be found.
    private fun showError(msg : String?) {
        val view = findViewById<View>(android.R.id.content);
        if (view != null && msg != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    // Returning false for other items lets the framework handle them. Home is consumed by
    // returning true.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                goToHomepage()
            }
            else -> {
                return false
            }
        }
        return true
    }

    // Back never returns to the screen that started this one, because it goes to the home page
    // instead.
    override fun onBackPressed() {
        goToHomepage()
    }

    // NEW_TASK together with CLEAR_TASK discards the current task, so HomePageActivity becomes the
    // root of a fresh one and the ordering screens are no longer on the back stack.
    private fun goToHomepage() {
        finish()
        val intent = Intent().setClass(this, HomePageActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
