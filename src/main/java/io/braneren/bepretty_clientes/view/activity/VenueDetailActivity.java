/*
 * Shows one venue's detail screen: a collapsing image header with name, address, rating, discount
 * and favorite button, above a tabbed pager. Launch extras supply the category, distance and
 * coupon; the venue itself comes from the application object on a deep link, or is fetched by id.
 * The pager's adapter reads the shared fragments list live, and asynchronous callbacks change it:
 * services replace index 0, products are inserted at index 1, and comments and contacts are
 * appended when the venue arrives. Each change sets hasNewFragment and notifies the adapter so
 * pages are rebuilt. Favorite state is read from the stored user and rewritten when the repository
 * reports back through the listener methods.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.SharedConstants;
import io.braneren.bepretty_clientes.application.BePrettyApp;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.Discount;
import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.Product;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueOptions;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.FavoriteVenuesRepository;
import io.braneren.bepretty_clientes.repositories.VenuesRepository;
import io.braneren.bepretty_clientes.repositories.impl.FavoriteVenuesRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.VenuesRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.components.BePrettyMaterialViewPager;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;
import io.braneren.bepretty_clientes.view.fragments.EmptyFragment;
import io.braneren.bepretty_clientes.view.fragments.VenueCommentsFragment;
import io.braneren.bepretty_clientes.view.fragments.VenueContactsFragment;
import io.braneren.bepretty_clientes.view.fragments.VenueProductsFragment;
import io.braneren.bepretty_clientes.view.fragments.VenueServicesFragment;
import io.braneren.bepretty_clientes.view.graphics.BePrettyMaterialViewPagerAnimator;
import io.braneren.bepretty_clientes.view.util.AppIntegrationUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the favorites listener so that results of toggleFavoriteVenue come back through
 * onVenueFavorited and onVenueUnfavorited.
 */
public class VenueDetailActivity extends BaseActivity implements FavoriteVenuesRepository.Listener {
    private static final String TAG = VenueDetailActivity.class.getSimpleName();
    public static final String VENUE_NAME = "venue_name";
    public static final String VENUE_ID = "venue_id";
    public static final String DISTANCE = "distance";
    public static final String COUPON_CODE = "coupon_code";
    /**
     * loadServices keeps requesting pages of this size until none remain, so 230 services take
     * three requests: 100, 100 and 30.
     */
    public static final int SERVICE_PAGE_SIZE = 100;
    public static final int PRODUCTS_PAGE_SIZE = 100;


    Context context;
    public VenuesRepository mVenuesRepository = new VenuesRepositoryImpl();
    FavoriteVenuesRepository mFavoriteVenuesRepository = new FavoriteVenuesRepositoryImpl();

    /**
     * Passed to hasRequiredInfo in onCreate; when that check fails, the screen is skipped and the
     * home screen opens instead.
     */
    String[] requiredFields = {"selected_category"};

    public Venue venue;
    public Category selectedCategory;
    public String couponCode;
    private ArrayList<Service> services;
    private ArrayList<Product> products;

    /**
     * Each tab field starts as a placeholder, and only emptyFragment is put in the list at first;
     * getItemPosition drops every EmptyFragment page whenever the adapter is notified.
     */
    public Fragment emptyFragment =  new EmptyFragment();
    public Fragment servicesFragment = new EmptyFragment();
    public Fragment productsFragment = new EmptyFragment();
    public Fragment commentsFragment = new EmptyFragment();
    public Fragment contactsFragment = new EmptyFragment();
    private VenueOptions venueOptions;
    /**
     * Backing list read live by the adapter, so its order is the tab order and every change must
     * be followed by adapter.notifyDataSetChanged.
     */
    List<Fragment> fragments = new ArrayList<>();
    FragmentStatePagerAdapter adapter;
    /**
     * Once true, getItemPosition returns POSITION_NONE for every page. Nothing here sets it back
     * to false, so from the first added tab onward each notify recreates all pages.
     */
    Boolean hasNewFragment = false;

    private static final int NUM_TABS = 4;

    @BindView(R.id.material_view_pager) BePrettyMaterialViewPager pager;
    @BindView(R.id.venue_name) TextView venueName;
    @BindView(R.id.venue_address) TextView venueAddress;
    @BindView(R.id.venue_rating) CustomStaticRatingBar venueRating;
    @BindView(R.id.venue_discount_label) public TextView venueDiscountLabel;
    @BindView(R.id.venue_discount_icon) ImageView venueDiscountIcon;
    @BindView(R.id.favorite_button) RelativeLayout mFavoriteButton;
    @BindView(R.id.favorite_label) TextView mFavoriteLabel;
    @BindView(R.id.saving_favorite) ProgressBar mSavingFavoriteLoader;
    @BindView(R.id.venue_main_image) ImageView venueMainImage;

    /**
     * Read from the extras and handed unchanged to the services and products fragments.
     */
    public String venueDistance;
    /**
     * When true, onCreate takes the venue from BePrettyApp instead of fetching it.
     */
    private boolean isFromDeepLink;

    /**
     * Built in onCreate and given to every tab fragment; a click opens the share chooser from
     * shareVenueIntent.
     */
    MenuItem.OnMenuItemClickListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null rather than savedInstanceState stops the framework from restoring old
        // fragments. Together with onSaveInstanceState clearing the bundle, the pager always
        // starts from the fresh placeholder list.
        super.onCreate(null);
        setContentView(R.layout.activity_venue_detail);
        ButterKnife.bind(this);
        context = this;

        Bundle extras = getIntent().getExtras();
        // Defaults to empty so the isEmpty check below works even when the extras are null or lack
        // the coupon key.
        couponCode = "";
        isFromDeepLink = isFromDeepLink(extras);

        services = new ArrayList<>();
        products = new ArrayList<>();
        // The list must never be empty: loadServices overwrites index 0 and loadProducts inserts
        // at index 1, and both rely on this entry.
        fragments.add(emptyFragment);

        mFavoriteButton.setVisibility(SharedConstants.hasFavorites ? View.VISIBLE : View.GONE);

        // The order matters: the toolbar and header are prepared and the adapter is created by
        // loadFragments before readData and any fetch, because the fetch callbacks notify that
        // adapter.
        if (hasRequiredInfo(extras, requiredFields)) {
            initializeToolbar();    
            // The pager's own toolbar is hidden; the activity toolbar set up in initializeToolbar
            // is used instead.
            pager.getToolbar().setVisibility(View.GONE);
            // The header stays hidden until loadVenueImage's callback shows it, so no empty header
            // flashes while the image loads.
            pager.hideHeader();     
            loadPlaceHolderImage(); 
            loadFragments();        
            // Registers the custom animator so that scrolling inside the tab contents drives the
            // collapsing header.
            MaterialViewPagerHelper.register(this, new BePrettyMaterialViewPagerAnimator(pager));
            readData(extras);
            String venue_name = extras != null ? extras.getString(VENUE_NAME) : null;
            if(venue_name != null)
                setToolbarTitle(venue_name);

            if(isFromDeepLink) {
                // If the application object holds no venue, venue stays null and the id-based
                // fetch below runs instead.
                venue = ((BePrettyApp) getApplicationContext()).getVenue();
            }

            // Guarantees that every fragment factory below receives a non-null category.
            if(selectedCategory == null){
                selectedCategory = new Category();
            }
            if(!couponCode.isEmpty()){
                // The coupon is shown uppercased under a translated label; for "summer10" the
                // snackbar's second line reads "SUMMER10".
                Libcomun.bpSnackbarStandard(this, venueMainImage, getString(R.string.coupon_txt)+"\n"+couponCode.toUpperCase(), 0);
            }

            if(venue == null) {
                // A missing id defaults to -1, which sends the user home because there is nothing
                // to load.
                int venueId = extras != null ? extras.getInt(VENUE_ID, -1) : -1;
                if (venueId == -1) {
                    goToMain();
                } else {
                    getVenue(venueId);
                }
            }else{
                // On this path venueOptions stays null and only the services and products tabs get
                // added, because comments and contacts are appended only in getVenue's callback.
                mFavoriteVenuesRepository.addListener(this);
                renderVenue();
            }

            shareListener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {

                    Intent intent = shareVenueIntent();
                    startActivity(intent);

                    return true;
                }
            };

        } else {
            goToMain();
        }
    }


    /**
     * Needs a non-null venue. It records the visit, fills the header and title, then starts paged
     * loading of services and products from 0 with a page size of 100; their callbacks add the
     * tabs later.
     */
    private void renderVenue(){

        Analytics.getInstance().trackDidEnterVenueDetailScreen( venue.id, venue.name );

        initializeHeader();
        setToolbarTitle(venue.name);
        loadServices(venue.id, new PageRequest(SERVICE_PAGE_SIZE, 0));
        loadProducts(venue.id, new PageRequest(PRODUCTS_PAGE_SIZE, 0));
    }

    /**
     * Starts two independent requests: the venue info, which adds the comments and contacts tabs,
     * and its discounts, which fill the discount label. They may complete in either order.
     */
    private void getVenue(int venueId) {
        // The favorites listener is registered here when the venue is fetched by id, and in
        // onCreate when the venue is already held. onDestroy removes it.
        mFavoriteVenuesRepository.addListener(this);

        mVenuesRepository.fetchVenueInfo(this, venueId, new VenuesRepository.VenueCallback(){
            @Override
            public void onDataFetched(Venue venue, VenueOptions options) {
                // Skips all view and list updates once the activity is finishing, since the
                // callback can arrive after the user has left.
                if(!isFinishing()) {
                    VenueDetailActivity.this.venue = venue;
                    VenueDetailActivity.this.venueOptions = options;
                    renderVenue();

                    commentsFragment = VenueCommentsFragment.newInstance(0, getString(R.string.comments),VenueDetailActivity.this.venue, selectedCategory, shareListener);
                    contactsFragment = VenueContactsFragment.newInstance(0, getString(R.string.contact), VenueDetailActivity.this.venue, selectedCategory, shareListener);
                    // Appended at the end, so once every request finishes the tabs read services,
                    // products, comments, contacts; products are inserted at index 1 whenever they
                    // arrive.
                    fragments.add(commentsFragment);
                    fragments.add(contactsFragment);

                    hasNewFragment = true;
                    adapter.notifyDataSetChanged();
                }
           }

            @Override
            public void onError(String message, Integer code) {

                // Only two error codes are reported: not found shows a snackbar, and forbidden
                // shows a private-venue dialog only while the activity is in front. Any other code
                // is ignored.
                if(code == RestError.Companion.getERROR_NOT_FOUND() && context instanceof Activity){
                    Libcomun.bpSnackbarStandard(
                            (Activity)context,
                            mFavoriteButton,
                            context.getResources().getString(R.string.error_loading_info),
                            0);
                }else if(context instanceof BaseActivity && code == RestError.Companion.getERROR_FORBIDDEN()
                        && ((BaseActivity)context).isInFront){
                    String content = context.getResources().getString(R.string.private_venue);
                    new MaterialDialog.Builder(context)
                            .title(R.string.warning)
                            .content(content)
                            .positiveText(R.string.buttonOk)
                            .positiveColor(context.getResources().getColor(R.color.brand))
                            .show();
                }
            }
        });

        mVenuesRepository.fetchVenueDiscounts(this, venueId, new VenuesRepository.DiscountsListCallback(){
            @Override
            public void onDataFetched(List<Discount> discount) {

                if(discount != null && discount.size() > 0 ){
                    // Only the first discount in the list is displayed.
                    Discount ds = discount.get(0);

                    // With no fraction digits and no grouping, a percentage of 0.25 formats as
                    // "25% dcto." and 0.333 formats as "33% dcto.".
                    NumberFormat f = NumberFormat.getInstance();
                    f.setMaximumFractionDigits(0);
                    f.setGroupingUsed(false);

                    venueDiscountIcon.setVisibility(View.VISIBLE);
                    venueDiscountLabel.setVisibility(View.VISIBLE);

                    if(ds.value != null){
                        String disctoText = f.format(ds.value.getPercentage()*100)+"% dcto.";
                        venueDiscountLabel.setText(disctoText);

                        // Exact matches override the formatted text: 1.0 shows the gift string and
                        // 0.0 clears the label, while the icon and label both stay visible.
                        if(ds.value.getPercentage() == 1.0){ //regalo
                            venueDiscountLabel.setText(getString(R.string.regalo_txt));
                        }else if(ds.value.getPercentage() == 0.0){ //no info
                            venueDiscountLabel.setText("");
                        }
                    }else{
                        //sin valor
                        venueDiscountLabel.setText("");
                    }

                }else{
                    //No hay discountos
                    venueDiscountIcon.setVisibility(View.GONE);
                    venueDiscountLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message, Integer code) {
                // Any failure while loading discounts shows the generic loading error, whatever
                // the code.
                Libcomun.bpSnackbarStandard(
                        (Activity)context,
                        mFavoriteButton,
                        context.getResources().getString(R.string.error_loading_info),
                        0);
            }
        });
    }

    /**
     * Recursive paging: each page's elements are appended to services, and the next page is
     * requested until hasNextPage is false. Only then is one VenueServicesFragment built from the
     * full accumulated list.
     */
    private void loadServices(final int venueId, PageRequest pageRequest) {

        mVenuesRepository.fetchVenueServices(this, venueId, pageRequest, new VenuesRepository.ServicePageCallback() {
            @Override
            public void onDataFetched(Page<Service> page) {
                services.addAll(page.getElements());

                if (page.hasNextPage()) {
                    loadServices(venueId, page.nextPage());
                } else {

                    int servicesFragmentIndex = fragments.indexOf(servicesFragment);

                    servicesFragment =    VenueServicesFragment.newInstance(0, getString(R.string.services),venue, venueOptions, services, selectedCategory, venueDistance, shareListener);

                    // Index 0 is the services slot, holding the placeholder or a previous services
                    // fragment; replacing it keeps services as the first tab.
                    fragments.set(0, servicesFragment);

                    hasNewFragment = true;
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(String message, Integer code) {
                Log.d("Error", "Loading Services");
            }
        });
    }

    /**
     * Pages through products the same way as loadServices, but when the total count is 0 no
     * products tab is ever created.
     */
    private void loadProducts(final int venueId, PageRequest pageRequest) {

        mVenuesRepository.fetchVenueProducts(this, venueId, pageRequest, new VenuesRepository.ProductPageCallback() {
            @Override
            public void onDataFetched(Page<Product> page) {
                products.addAll(page.getElements());

                if (page.getTotalCount()>0) {
                    if (page.hasNextPage()) {
                        loadProducts(venueId, page.nextPage());
                    } else {
                        productsFragment = VenueProductsFragment.newInstance(0, getString(R.string.products),venue, venueOptions, products, selectedCategory, venueDistance, shareListener);
                        // Insert rather than set, so the tabs after services shift right:
                        // [services, comments, contacts] becomes [services, products, comments,
                        // contacts]. Index 1 is always valid because the list keeps its entry at
                        // 0.
                        fragments.add(1, productsFragment);
                        hasNewFragment = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onError(String message, Integer code) {
                Log.d("Error", "Loading Products");
            }
        });
    }

    private void readData(Bundle extras) {
        if(extras != null) {
            // May be null if the key is present but holds nothing; onCreate replaces a null
            // category with an empty one.
            selectedCategory = (Category) extras.getSerializable("selected_category");
            venueDistance = extras.getString(DISTANCE);
            couponCode = extras.containsKey(COUPON_CODE) ? extras.getString(COUPON_CODE) : "";
        }
    }

    /**
     * Gives the header a fixed 275dp height, about 550 px at density 2.0, and shows the
     * placeholder drawable until the real image arrives.
     */
    private void loadPlaceHolderImage(){

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 275, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        pager.getHeader().getHeaderBackground().setLayoutParams(lp);

        pager.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.item_placeholder), 0);
        pager.notifyHeaderChanged();
    }

    /**
     * Picasso loads the venue image, or the placeholder when the URL is null or empty, into the
     * venueMainImage view. The callback then copies that drawable into the pager header.
     */
    private void loadVenueImage(){
        Callback cl = new Callback() {
            @Override
            public void onSuccess() {
                // The drawable is applied with a 400 ms fade, and the header is revealed after the
                // same delay so the fade finishes first.
                pager.setImageDrawable(venueMainImage.getDrawable(), 400);
                pager.notifyHeaderChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pager.showHeader();
                    }
                }, 400);
            }

            @Override
            public void onError() {
                // On failure the header is still revealed, keeping the placeholder image set by
                // loadPlaceHolderImage.
                pager.showHeader();
                Log.e(TAG, "Failed to load venue image!");
            }
        };


        if(venue.getMainImage() != null && !venue.getMainImage().isEmpty()){
            Picasso.with(this).load(venue.getMainImage()).into(venueMainImage, cl);
        }else{
            Picasso.with(this).load(R.drawable.item_placeholder).into(venueMainImage, cl);
        }



    }

    /**
     * The favorite label starts as "save" and switches to "saved" with the brand background when
     * the stored user already has this venue.
     */
    private void initializeHeader() {
        if (venue == null) return;

        loadVenueImage();
        mFavoriteLabel.setText(getString(R.string.save_favorite));

        if (isFavorited()) {
            mFavoriteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.brand));
            mFavoriteLabel.setText(getString(R.string.favorite_saved));
        }

        if(!venue.name.isEmpty())
            venueName.setText(venue.name);

        if(!venue.address.isEmpty())
            venueAddress.setText(venue.address);
        // The decimal rating is rounded to whole stars, so 3.5 shows 4 and 3.4 shows 3.
        venueRating.setRating(Math.round(venue.ratingDecimal));
    }

    private void loadFragments(){

        // Runs any pending fragment transactions before the adapter is attached to the fragment
        // manager.
        getSupportFragmentManager().executePendingTransactions();
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are chosen by the fragment's type, not its position, so they stay right
                // as tabs shift; the placeholder and any unknown type fall back to the services
                // title.
                if(fragments.get(position) instanceof VenueServicesFragment){
                    return getString(R.string.services);
                }else if (fragments.get(position) instanceof VenueProductsFragment){
                    return  getString(R.string.products);
                }else if (fragments.get(position) instanceof VenueCommentsFragment){
                    return getString(R.string.comments);
                }else if (fragments.get(position) instanceof VenueContactsFragment){
                    return getString(R.string.information);
                }
                else{
                    return getString(R.string.services);
                }
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager destroy and recreate the page; placeholders are
                // always replaced this way, and every page is once hasNewFragment is set.
                if (object instanceof EmptyFragment || hasNewFragment) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // A page rebuilt in place stays the primary item, whose menu the super class then leaves hidden
                ((Fragment) object).setMenuVisibility(true);
            }
        };

        pager.getViewPager().setAdapter(adapter);
        pager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                // Every page uses the same design: the brand color plus whatever drawable the
                // image view holds at that moment.
                return HeaderDesign.fromColorResAndDrawable(
                        R.color.brand, venueMainImage.getDrawable());
            }
        });

        // Computed now, while the list holds only the placeholder, so the limit is 1 and is not
        // raised when tabs are added later.
        pager.getViewPager().setOffscreenPageLimit(pager.getViewPager().getAdapter().getCount());
        pager.getPagerTitleStrip().setViewPager(pager.getViewPager());
        // Lets the title strip pick up the initial placeholder page.
        adapter.notifyDataSetChanged();
    }

    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarVenueDetail);

        // The title starts hidden, and the action bar's own title is disabled, so the custom
        // toolbar_title view is the only title shown.
        setToolbarTitle(null);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow is handled in onOptionsItemSelected through goBack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A null or empty title hides the title view instead of showing blank text.
     */
    private void setToolbarTitle(String title){
        TextView titleTV = (TextView) findViewById(R.id.toolbar_title);
        if(titleTV != null && title != null && !title.isEmpty()){
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        }else{
            titleTV.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goBack() {
        // When nothing sits beneath this screen, it goes to home rather than closing, which would
        // otherwise leave the app.
        if (isLastActivity() || isTaskRoot()){
            goToMain();
        }else{
            finish();
        }

    }

    /**
     * Finishes this screen and starts home with NEW_TASK and CLEAR_TASK, which clears the task so
     * that home is its only activity.
     */
    private void goToMain(){
        finish();
        Intent intent = new Intent().setClass(getApplicationContext(), HomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }




    @Override
    public void onResume() {

        super.onResume();
        try{
            Log.e("DEBUG", "onResume of Fragment");
        } catch(Exception ex){
            ex.printStackTrace();
            Intent i = new Intent().setClass(this, HomePageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Clean all elements from the Bundle
        savedInstanceState.clear();
    }


    /**
     * Supplies an empty category so the required-field check in onCreate passes; no name is
     * included, so the title comes from the loaded venue.
     */
    public static Intent getCallingIntent(Context context, int venueId, String couponCode){
        Intent i = new Intent(context, VenueDetailActivity.class);
        i.putExtra(VENUE_ID, venueId);
        i.putExtra("selected_category", new Category());
        i.putExtra(COUPON_CODE, couponCode);

        return i;
    }

    /**
     * Scans the stored user's favorites for this venue's id; with no stored user it reports false.
     */
    private boolean isFavorited() {
        User user = new StorageAPI(this).getUser();
        if (user == null) {
            return false;
        }

        boolean hasFavorite = false;

        for (int i = 0; i < user.favorite_venues.length; i++) {
            if(user.favorite_venues[i].id == venue.id) {
                hasFavorite = true;
                break;
            }
        }

        return hasFavorite;
    }

    public void toggleFavoriteVenue() {
        // The spinner is hidden again by onVenueFavorited or onVenueUnfavorited when the
        // repository reports back.
        mSavingFavoriteLoader.setVisibility(View.VISIBLE);
        if (isFavorited()) {
            mFavoriteVenuesRepository.removeFavorite(this, venue, null);
        } else {
            mFavoriteVenuesRepository.addFavorite(this, venue, null);
        }
    }

    @Override
    public void onVenueFavorited(Venue venue) {

        mFavoriteLabel.setText(context.getString(R.string.favorite_saved));
        mFavoriteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.brand));
        mSavingFavoriteLoader.setVisibility(View.GONE);
        User user = new StorageAPI(this).getUser();

        ArrayList<FavoriteVenue> favorites = new ArrayList<FavoriteVenue>(Arrays.asList(user.favorite_venues));
        favorites.add(new FavoriteVenue(venue));
        FavoriteVenue[] elements = new FavoriteVenue[favorites.size()];
        elements = favorites.toArray(elements);
        user.favorite_venues = elements;
        new StorageAPI(this).saveUser(user);
    }

    @Override
    public void onVenueUnfavorited(Venue venue) {

        mFavoriteLabel.setText(context.getString(R.string.save_favorite));
        mFavoriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.snack_border));
        mSavingFavoriteLoader.setVisibility(View.GONE);
        User user = new StorageAPI(this).getUser();
        ArrayList<FavoriteVenue> favorites = new ArrayList<FavoriteVenue>(Arrays.asList(user.favorite_venues));
        for(FavoriteVenue fVenue: favorites) {
            if(fVenue.id == venue.id) {
                favorites.remove(fVenue);
                // The loop breaks right after removing, because continuing a for-each over an
                // ArrayList after a removal throws ConcurrentModificationException.
                break;
            }
        }
        FavoriteVenue[] elements = new FavoriteVenue[favorites.size()];
        elements = favorites.toArray(elements);
        user.favorite_venues = elements;
        new StorageAPI(this).saveUser(user);
    }

    @Override
    protected void onDestroy() {
        if(mFavoriteVenuesRepository != null) {
            // Unregisters the listener so the repository stops calling back into an activity that
            // is being destroyed.
            mFavoriteVenuesRepository.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // At the root of the task the whole task moves to the background instead of finishing this
        // activity.
        if (isTaskRoot()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetch results and failures are not used on this screen.
     */
    @Override public void onFavoritesFetched(List<FavoriteVenue> favorites) { }

    @Override public void onFail(String message) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Checks the permission again rather than reading grantResults, and only then
                // places the call to the venue's phone number; other request codes are ignored.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    AppIntegrationUtils.call(this, venue.phoneNumber);
                }
        }
    }

    public Intent shareVenueIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The share link starts from the website configured for the stored country code and gets
        // "venues" and the id appended, so venue 42 gives a path ending in venues/42.
        Uri.Builder uriBuilder = Uri.parse(CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context)).getBePrettyWebsite()).buildUpon();
        uriBuilder.appendPath("venues").appendPath(venue.id+"");
        // The venue name and link fill the localized share text, the name fills the subject, and a
        // chooser lets the user pick the target app.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_venue), venue.name, uriBuilder.toString()));
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_venue_subject), venue.name));
        return Intent.createChooser(intent, "Share");
    }


}
