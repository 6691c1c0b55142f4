package io.braneren.bepretty_clientes.view.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.Utils;
import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.VenueItem;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;
import io.braneren.bepretty_clientes.view.components.FavoritesButtonView;

import java.util.List;
import java.util.Stack;

/**
 * Venues Recycler Adapter for Venue Lists
 * This adapter is used in a variety of ways in the app and it can take different layouts(to inflate)
 * depending on the views used.
 * Use the constructor with "showRecommendedStrip = true" to show on the venue pic the 'strip' indicator
 */
public class VenuesRecyclerAdapter extends RecyclerView.Adapter<VenuesRecyclerAdapter.ViewHolder> {
    private static final String TAG = "VenueAdapter";
    public static final int LOADER = 0;
    public static final int DEFAULT = 1;

    private final Activity context;
    private final boolean favoritesEnabled;
    private final boolean distanceEnabled;
    private final boolean showRecommendedStrip;
    /**
     * The list may hold null entries; a null is shown as the load-more footer row, and every bind,
     * id and diff path below checks for it first.
     */
    public List<VenueItem> venuesDataset; //this is the data-set of venue items. Instances in this list might be a LOADER or DEFAULT
    private int layoutToInflate;
    private Stack<View> inflatedViewsStack;

    /**
     * This constructor leaves stable ids off, so getItemId is not consulted by RecyclerView when
     * it is used.
     */
    public VenuesRecyclerAdapter(Activity context, List<VenueItem> datasetArg, int viewType) {
        this.context = context;
        this.venuesDataset = datasetArg;
        this.layoutToInflate = viewType;
        this.favoritesEnabled = false; //by default the favorites are disabled
        this.distanceEnabled = true; //by default the distance is enabled
        this.showRecommendedStrip = true; //by default we show a recommendation tiny-strip
        this.inflatedViewsStack = new Stack<>();
    }

    @Override
    public long getItemId(int position) {
        // Venue ids must parse as a long, or this throws NumberFormatException; null loader rows
        // share the id -1.
        VenueItem venueItem = venuesDataset.get(position);
        if (venueItem == null) {
            return -1;
        }
        return Long.parseLong(venueItem.getId());
    }


    /**
     * Constructor that also configures favorites, distance and the recommendation strip,
     * and enables stable ids.
     */
    public VenuesRecyclerAdapter(Activity context,
                                 List<VenueItem> datasetArg,
                                 int viewType,
                                 boolean favoritesEnabledArg,
                                 boolean distanceEnabled,
                                 boolean showRecommendedStripArg) {
        this.context = context;
        this.venuesDataset = datasetArg;
        this.layoutToInflate = viewType;
        this.favoritesEnabled = favoritesEnabledArg;
        this.inflatedViewsStack = new Stack<>();
        // With stable ids on, more than one loader row would give duplicate ids, so keep at most
        // one null entry in the list.
        this.setHasStableIds(true); //important to notify that we use Ids from the data-set
        this.distanceEnabled = distanceEnabled;
        this.showRecommendedStrip = showRecommendedStripArg;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return venuesDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loader row; any non-null entry uses the layout passed to the
        // constructor.
        if (venuesDataset.get(position) == null) { //decide if the item to inflate is a "loader" or "data"
            return LOADER; //if the item is null, return loader view type
        } else
            return DEFAULT; //return default view type. It means the VenueItem is not null
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View view;
        if (viewType != LOADER) {
            // Views from the pre-inflated stack were built for layoutToInflate, so they are only
            // used for DEFAULT rows; each view is popped once and never returned to the stack.
            if (inflatedViewsStack.isEmpty()) { //last resort when no pre-inflated view is available
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layoutToInflate, parent, false);
            } else
                view = inflatedViewsStack.pop(); //get a pre-inflated view from stack (more optimized)

            return new DataObjectHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_footer, parent, false);
            return new ViewHolder(view);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 int position) {

        // Loader rows carry no data and were created as a plain ViewHolder, so the cast below must
        // stay after this null check.
        final VenueItem item = venuesDataset.get(position);
        if (item == null) { //this VenueItem instance doesn't render any data-info. It's just to show a "Loader" spinner
            return;
        }

        DataObjectHolder itemView = (DataObjectHolder) holder;

        //bind image if any
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            Picasso.with(context)
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.item_placeholder)
                    .fit()
                    .centerCrop()
                    .into(itemView.venuesImg);
        } else
            Picasso.with(context)
                    .load(R.drawable.item_placeholder)
                    .into(itemView.venuesImg);

        // bind venue name
        if (item.getName() != null && !item.getName().isEmpty()) {
            itemView.venueName.setText(item.getName());
        } else
            itemView.venueName.setText(R.string.no_information_available);

        // bind venue location
        if (distanceEnabled) {
            if (item.getDistance() != null && !item.getDistance().isEmpty()) {
                itemView.distanceLabel.setText(item.getDistance());
                itemView.distanceLabel.setVisibility(View.VISIBLE);
            } else
                itemView.distanceLabel.setVisibility(View.GONE);
        } else {
            itemView.distanceLabel.setVisibility(View.GONE); //hide the location information
        }

        //show recommendation tiny-strip only in the case we are using the 'small' layout
        if (showRecommendedStrip
                && layoutToInflate == R.layout.venue_item_small) { //show them or not

            // The strip is only raised above its siblings here, never hidden, so a recycled holder
            // keeps its earlier z-order.
            itemView.recommendedStrip.bringToFront();
        }

        // bind rating
        itemView.ratingBar.setRating(Math.round(item.getRating()));

        // OnClick
        itemView.venueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVenueDetailActivity(item);
            }
        });

        //binding favorites component
        if (favoritesEnabled) {
            // Some item layouts have no favorite button, so findViewById left this field null.
            if (itemView.favoritesButtonView != null) { //not always this layout has the 'FavoriteButton' widget

                itemView.favoritesButtonView.setVisibility(View.VISIBLE);

                itemView.favoritesButtonView.setOnFavoritesResponseListener(new FavoritesButtonView.OnFavoritesClickListener() {
                    @Override
                    public void onFavoritesClickListener(boolean newFavoriteStatusValueOrError) {

                        item.setIsFavorited(newFavoriteStatusValueOrError);
                        itemView.favoritesButtonView.setFavorite(newFavoriteStatusValueOrError);
                        itemView.favoritesButtonView.handleFavoriteStatus(newFavoriteStatusValueOrError, item);

                        // A full refresh is needed because the same venue may appear in another
                        // bound row.
                        notifyDataSetChanged();
                    }
                });

                if (item.getIsFavorited()) {
                    itemView.favoritesButtonView.setFavorite(true);
                } else
                    itemView.favoritesButtonView.setFavorite(false);

                // When favorites are shown, the main container is stretched to the screen width
                // minus 8dp.
                if (itemView.mainContainer != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    ViewGroup.LayoutParams vlp = itemView.mainContainer.getLayoutParams();
                    vlp.width = displayMetrics.widthPixels - (int) Utils.dpToPx(8.0f, this.context);
                    itemView.mainContainer.setLayoutParams(vlp);
                }
            }
        }

    }

    private void startVenueDetailActivity(final VenueItem item) {
        // The id is parsed as an int here, so an id that only fits a long throws
        // NumberFormatException.
        Analytics.getInstance().trackVenueSelected(Libcomun.getStoredCountryCode(context), Integer.parseInt(item.getId()), item.getName());

        // A null distance is sent as an empty string, so the detail screen always gets a non-null
        // extra.
        String distance = item.getDistance() != null && !item.getDistance().isEmpty() ? item.getDistance() : "";

        Intent venueDetailActivityIntent = new Intent().setClass(context, VenueDetailActivity.class);
        venueDetailActivityIntent.putExtra("venue_name", item.getName());
        venueDetailActivityIntent.putExtra("venue_id", Integer.parseInt(item.getId()));
        // An empty Category is sent because the detail screen expects the extra.
        venueDetailActivityIntent.putExtra("selected_category", new Category());
        venueDetailActivityIntent.putExtra("is_promocion", false);
        venueDetailActivityIntent.putExtra("distance", distance);
        context.startActivity(venueDetailActivityIntent);
    }

    // Provide a reference to the views for each data item
    public class DataObjectHolder extends ViewHolder {
        protected ImageView venuesImg;
        protected CustomStaticRatingBar ratingBar;
        protected TextView venueName;
        protected TextView distanceLabel;
        protected RelativeLayout recommendedStrip;
        protected RelativeLayout venueContainer;
        protected FavoritesButtonView favoritesButtonView;
        protected ViewGroup mainContainer;


        public DataObjectHolder(View itemView) {
            super(itemView);

            favoritesButtonView = (FavoritesButtonView) itemView.findViewById(R.id.favoriteButton);
            venuesImg = (ImageView) itemView.findViewById(R.id.venueImage);
            ratingBar = (CustomStaticRatingBar) itemView.findViewById(R.id.ratingLayout);
            venueName = (TextView) itemView.findViewById(R.id.venueName);
            distanceLabel = (TextView) itemView.findViewById(R.id.distanceLabel);
            recommendedStrip = (RelativeLayout) itemView.findViewById(R.id.recommendStrip);
            venueContainer = (RelativeLayout) itemView.findViewById(R.id.venue_container);
            mainContainer = (ViewGroup) itemView.findViewById(R.id.main_container);

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public void setVenuesDataSet(List<VenueItem> data) {
        //perform an smooth animation for changes in the dataset
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VenuesDiffCallback(venuesDataset, data));
        venuesDataset = data;
        diffResult.dispatchUpdatesTo(this);
    }

    // Validation to make the list update display the changes smoothly
    public class VenuesDiffCallback extends DiffUtil.Callback {

        List<VenueItem> oldVenueItems;
        List<VenueItem> newVenueItems;

        VenuesDiffCallback(List<VenueItem> oldItems, List<VenueItem> newItems) {
            this.oldVenueItems = oldItems;
            this.newVenueItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldVenueItems.size();
        }

        @Override
        public int getNewListSize() {
            return newVenueItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            VenueItem oldVItem = oldVenueItems.get(oldItemPosition);
            VenueItem newVItem = newVenueItems.get(newItemPosition);

            // Null loader rows never match anything, so a footer is always removed and re-inserted
            // rather than moved.
            if (oldVItem == null || newVItem == null) return false;
            return oldVenueItems.get(oldItemPosition).getId().equals(newVenueItems.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Only the same item counts as unchanged: the mappers build new items on every update,
            // and a row left bound to the old one would keep its name, rating, distance and
            // favorite state, and hand its clicks to the old item.
            return oldVenueItems.get(oldItemPosition) == newVenueItems.get(newItemPosition);
        }
    }

    /**
     * Pre-inflates item layouts in the background so that onCreateViewHolder can reuse them
     * instead of inflating on the spot.
     */
    public void inflateViews(int numViewsToInflate, ViewGroup container,
                             final SearchObjectsRecyclerAdapter.OnFinishInflateViews listener) {
        AsyncInflateTask asyncInflateTask = new AsyncInflateTask(container, layoutToInflate, new AsyncInflateTask.Listener() {
            @Override
            public void onFinish(Stack<View> viewsStackFromThread) {
                // The stack replaces any views still left from an earlier call.
                inflatedViewsStack = viewsStackFromThread;
                listener.onFinish();
            }
        });
        asyncInflateTask.execute(numViewsToInflate);
    }

    public interface OnFinishInflateViews {
        void onFinish();
    }
}
