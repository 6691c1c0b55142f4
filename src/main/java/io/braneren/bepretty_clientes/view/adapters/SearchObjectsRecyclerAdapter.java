/*
 * Shows a list of search results, each either a service or a venue, with null entries drawn as a
 * loading footer. Service and venue rows share one item layout, and binding shows or hides parts
 * of it for each kind. Each row's booking button opens the matching detail screen. Item views can
 * be inflated ahead of time by inflateViews on a background task. onCreateViewHolder pops them
 * from a stack before inflating any new ones. In vertical mode each row is sized from the screen
 * width at bind time.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.materialviewpager.Utils;
import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.ExtraInfoService;
import io.braneren.bepretty_clientes.models.Price;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.SearchObjectService;
import io.braneren.bepretty_clientes.models.SearchObjectVenue;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;
import io.braneren.bepretty_clientes.view.activity.VenueServiceDetailActivity;

import java.util.List;
import java.util.Stack;

public class SearchObjectsRecyclerAdapter extends RecyclerView.Adapter<SearchObjectsRecyclerAdapter.ViewHolder> {

    /**
     * View types: null entries use LOADER and all other entries use DEFAULT.
     */
    public static final int LOADER = 0;
    public static final int DEFAULT = 1;

    private final Activity context;
    private List<SearchObject> searchObjects;
    /**
     * Read once from the stored country code at construction. Service prices are formatted with
     * its locale and currency.
     */
    CountryConfiguration cc;
    /**
     * Views inflated ahead of time. Each one is popped and used once, and is replaced wholesale
     * when inflateViews finishes.
     */
    private Stack<View> inflatedViewsStack;
    private int layoutToInflate;
    private boolean isVertical;

    public SearchObjectsRecyclerAdapter(Activity context, List<SearchObject> searchObjects, int layoutToInflate, boolean isVertical) {
        this.context = context;
        this.searchObjects = searchObjects;
        this.layoutToInflate = layoutToInflate;
        this.isVertical = isVertical;
        inflatedViewsStack = new Stack<>();
        cc = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(context));
    }

    @Override
    public int getItemViewType(int position) {
        return searchObjects.get(position) == null ? LOADER : DEFAULT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Java matches case LOADER even though default is written first, so only DEFAULT and
        // unknown types reach the pooled or newly inflated item layout.
        switch (viewType) {
            default:
                if (inflatedViewsStack != null && !inflatedViewsStack.isEmpty()) {
                    v = inflatedViewsStack.pop();
                } else {
                    v = LayoutInflater.from(parent.getContext())
                                .inflate(layoutToInflate, parent, false);
                }
                return new DataObjectHolder(v);

            case LOADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
                return new ViewHolder(v);
        }
    }

    /**
     * Serves both the venue and the service bindings. findViewById returns null for ids missing
     * from layoutToInflate, and only mainContainer is null-checked before use.
     */
    public class DataObjectHolder extends ViewHolder {

        protected ImageView entryImage;
        protected TextView placeName;
        protected TextView entryName;
        protected TextView price;
        protected TextView discountedPrice;
        protected View discountLogo;
        protected TextView duration;
        protected View goToBooking;
        protected ViewGroup priceContainer;
        protected ViewGroup ratingContainer;
        protected TextView ratingView;
        protected TextView venueAddress;
        protected View mainContainer;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ratingContainer = (ViewGroup) itemView.findViewById(R.id.rating_container);
            ratingView = (TextView) itemView.findViewById(R.id.rating);
            mainContainer = itemView.findViewById(R.id.main_container);
            priceContainer = (ViewGroup) itemView.findViewById(R.id.price_info_container);
            goToBooking = itemView.findViewById(R.id.goToBooking);
            entryImage = (ImageView) itemView.findViewById(R.id.entry_image);
            placeName = ((TextView) itemView.findViewById(R.id.place_name));
            entryName = ((TextView) itemView.findViewById(R.id.entry_name));
            price = ((TextView) itemView.findViewById(R.id.servicePrice));
            discountedPrice =  ((TextView) itemView.findViewById(R.id.serviceDiscountPrice));
            discountLogo = itemView.findViewById(R.id.discountLogo);
            duration = ((TextView) itemView.findViewById(R.id.timeDuration));
            venueAddress = (TextView) itemView.findViewById(R.id.venueAddress);
        }
    }

    @Override
    public long getItemId(int position) {
        // Loader rows get -1; every other row gets the search object's id.
        return searchObjects.get(position) == null ? -1 : searchObjects.get(position).getId();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        SearchObject so = searchObjects.get(position);
        if (so == null) {
            return;
        }

        // The cast holds because non-null entries always get the DEFAULT type, and that type
        // builds a DataObjectHolder.
        final DataObjectHolder holder = (DataObjectHolder)viewHolder;
        if (so instanceof SearchObjectService) {
            loadService(holder, (SearchObjectService) so);
        } else if (so instanceof SearchObjectVenue) {
            loadVenue(holder, (SearchObjectVenue) so);
        }
        // Width is the screen width minus 22 dp. If 22 dp comes to 66 px, a 1080 px wide screen
        // gives 1014 px.
        if (holder.mainContainer != null && isVertical) {
            DisplayMetrics met = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(met);
            ViewGroup.LayoutParams lp = holder.mainContainer.getLayoutParams();
            lp.width = met.widthPixels - (int) Utils.dpToPx(22, context);
            holder.mainContainer.setLayoutParams(lp);
        }
    }

    /**
     * Each venue or service binding sets every visibility it needs, undoing what the other kind
     * left on a recycled holder.
     */
    private void loadVenue(final DataObjectHolder holder, final SearchObjectVenue item) {
        holder.entryName.setText(item.getName());
        holder.entryName.setMaxLines(2);
        holder.entryName.setSingleLine(false);
        holder.entryName.setMinLines(1);
        // Without a distance, the text starts with ", ". For example, a neighborhood and no
        // distance gives ", " followed by the neighborhood.
        final String distance = item.getDistance() != null ?
                Libcomun.formatDistanceKmtoKm(item.getDistance()) : "";
        final String neighborhood = item.getExtraInfoVenue().getNeighborhood();
        holder.placeName.setText(distance + (neighborhood != null ? ", " + neighborhood : ""));
        holder.priceContainer.setVisibility(View.GONE);
        holder.ratingContainer.setVisibility(View.VISIBLE);
        holder.ratingView.setVisibility(View.VISIBLE);
        // One decimal in the device's default locale, so 4.56 becomes "4.6" or "4,6".
        final String ratingTxt = String.format("%.1f", item.getExtraInfoVenue().getRating());
        holder.ratingView.setText(ratingTxt);
        holder.venueAddress.setText(item.getExtraInfoVenue().getAddress());
        holder.venueAddress.setVisibility(View.VISIBLE);
        loadImage(holder, item);
        holder.goToBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackVenueSelected(Libcomun.getStoredCountryCode(context),
                        item.getId(), item.getName());
                // Opens the venue screen with fixed extras: an empty Category, not a promotion,
                // and an empty distance.
                Intent intent = new Intent().setClass(context, VenueDetailActivity.class);
                intent.putExtra("venue_name", item.getName());
                intent.putExtra("venue_id", item.getId());
                intent.putExtra("selected_category", new Category());
                intent.putExtra("is_promocion", false);
                intent.putExtra("distance", "");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Loading the placeholder when there is no thumbnail also replaces the image a recycled view
     * was still showing.
     */
    private void loadImage(final DataObjectHolder holder, final SearchObject item) {
        final String photoUrl = item.getThumbnail();
        if (photoUrl != null && !photoUrl.isEmpty()) {
            Picasso.with(context)
                    .load(photoUrl)
                    .placeholder(R.drawable.item_placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.entryImage);
        } else {
            Picasso.with(context)
                    .load(R.drawable.item_placeholder)
                    .into(holder.entryImage);
        }
    }

    private void loadService(final DataObjectHolder holder, final SearchObjectService item) {
        ExtraInfoService extraInfo = item.getExtraInfoService();

        holder.entryName.setText(item.getName());
        holder.entryName.setMaxLines(1);
        holder.entryName.setSingleLine(true);
        holder.entryName.setMinLines(1);
        holder.placeName.setText(extraInfo.getVenue().name);
        Price price = extraInfo.getPrice();
        // With no price, the label is cleared so no text from a previously bound item stays.
        if (price != null) {
            holder.price.setText(price.getFormatted(cc.getLocale(), cc.getCurrency()));
        } else {
            holder.price.setText("");
        }
        holder.duration.setText(context.getString(R.string.service_duration, extraInfo.getTimeLength()));
        holder.ratingContainer.setVisibility(View.GONE);
        holder.ratingView.setVisibility(View.GONE);
        holder.priceContainer.setVisibility(View.VISIBLE);
        holder.venueAddress.setVisibility(View.GONE);
        Price discountedPrice = extraInfo.getDiscountedPrice();
        // A discounted amount above 0 replaces the base price. Otherwise the discount label is
        // INVISIBLE, so it keeps its space in the layout, and the logo is GONE.
        if (discountedPrice != null && discountedPrice.getAmount() > 0) {
            holder.discountedPrice.setText(discountedPrice.getFormatted(cc.getLocale(), cc.getCurrency()));
            holder.discountedPrice.setVisibility(View.VISIBLE);
            holder.discountLogo.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.GONE);
        } else {
            holder.discountedPrice.setVisibility(View.INVISIBLE);
            holder.discountLogo.setVisibility(View.GONE);
            holder.price.setVisibility(View.VISIBLE);
        }
        loadImage(holder, item);
        holder.goToBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the service id and its venue's id, with two empty strings and false as
                // the other arguments.
                Intent intent = VenueServiceDetailActivity.getCallingIntent(context, item.getId(),
                        item.getExtraInfoService().getVenue().id, "", "", false);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Passes positionVertical to the task as its execute argument. When the task finishes, its
     * stack replaces the current one and then the listener is called.
     */
    public void inflateViews(int positionVertical, ViewGroup container, final OnFinishInflateViews listener) {
        int inflateCount = positionVertical;
        new AsyncInflateTask(container, layoutToInflate, new AsyncInflateTask.Listener() {
            @Override
            public void onFinish(Stack<View> views) {
                inflatedViewsStack = views;
                listener.onFinish();
            }
        }).execute(inflateCount);
    }

    @Override
    public int getItemCount() {
        return searchObjects.size();
    }

    /**
     * Replaces the contents of the list given to the constructor in place and does not notify, so
     * the caller must refresh the view.
     */
    public void setData(List<SearchObject> dataSet) {
        searchObjects.clear();
        searchObjects.addAll(dataSet);
    }

    /**
     * Appends a null entry, which binds as the loader footer, then redraws the whole list.
     */
    public void addLoader(){
        searchObjects.add(null);
        notifyDataSetChanged();
    }

    /**
     * Plain holder used for loader rows and as the base of DataObjectHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnFinishInflateViews {
        void onFinish();
    }
}
