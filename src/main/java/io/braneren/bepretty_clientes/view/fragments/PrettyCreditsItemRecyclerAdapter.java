/*
 * Feeds a RecyclerView with a credits screen: a refreshable totals header, one card per awarded
 * credit, and optionally an empty-state card and a loading footer. All rows live in one ordered
 * list, items, which the public mutators change before calling notifyDataSetChanged.
 * getItemViewType maps each row's class to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the header and the credit cards. getTypeForDate sorts credit
 * cards into available, almost-expiring and future groups; a card shows its group label when its
 * group differs from the card above, and a bottom spacer when it differs from the card below.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.PrettyCredit;
import io.braneren.bepretty_clientes.util.DateUtils;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.components.RewardsList;
import io.braneren.bepretty_clientes.view.components.VerticalLine;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyAwardedCreditsItem;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyCreditsFooterItem;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyCreditsItem;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyEmptyCreditsItem;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyEmptyPresentCreditsItem;
import io.braneren.bepretty_clientes.view.fragments.items.BePrettyTotalCreditsItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class PrettyCreditsItemRecyclerAdapter extends RecyclerView.Adapter<PrettyCreditsItemRecyclerAdapter.ViewHolder> {

    /**
     * Date group codes returned by getTypeForDate; callers only compare them for equality, so the
     * values just need to stay distinct.
     */
    public final static int AWARD_DATE_TYPE_ALMOST_EXPIRING = 20;
    public final static int AWARD_DATE_TYPE_FUTURE = 30;
    public final static int AWARD_DATE_TYPE_AVAILABLE = 10;
    /**
     * Row view type ids produced by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three places must agree on them.
     */
    private static final int BEPRETTY_AWARDED_CREDITS_ITEM = 1;
    private static final int BEPRETTY_TOTAL_CREDITS_ITEM = 2;
    private static final int BEPRETTY_CREDITS_FOOTER_ITEM = 3;
    private static final int BEPRETTY_CREDITS_EMPTY_ITEM = 4;
    private static final int BEPRETTY_CREDITS_EMPTY_PRESENT_ITEM = 5;
    /**
     * Header row, placed at index 0 by the constructor; its needsToRefresh flag tells its holder
     * whether to reload the rewards list on the next bind.
     */
    private BePrettyTotalCreditsItem totalCreditsItem = new BePrettyTotalCreditsItem();
    /**
     * Awarded credit rows, kept alongside items so that duplicates can be detected and all credit
     * rows removed at once without touching the header, placeholder or footer.
     */
    private final List<BePrettyAwardedCreditsItem> prettyCreditsItems;
    /**
     * Every row in display order; positions passed by the RecyclerView index straight into this
     * list.
     */
    private final List<BePrettyCreditsItem> items;
    /**
     * Single placeholder instances, so that contains and remove can find the same object that was
     * added.
     */
    private final BePrettyEmptyCreditsItem emptyItem = new BePrettyEmptyCreditsItem();
    private final BePrettyCreditsFooterItem loadingFooter = new BePrettyCreditsFooterItem();
    /**
     * May be null; the click handlers check it before forwarding a tapped credit.
     */
    private final PrettyCreditsFragment.OnListFragmentInteractionListener mListener;
    /**
     * Country code used to look up the locale and currency for formatting amounts.
     */
    private final String mCountryCode;
    /**
     * Adapter-level context, passed to DateUtils when formatting expiry dates.
     */
    Context context;

    public PrettyCreditsItemRecyclerAdapter(final Context context, String countryCode, PrettyCreditsFragment.OnListFragmentInteractionListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.prettyCreditsItems = new ArrayList<>();
        mListener = listener;
        mCountryCode = countryCode;
        // Starts cleared so that the first bind of the header does not trigger a refresh;
        // setTotalPrettyCreditsNeedsRefresh sets it later.
        totalCreditsItem.needsToRefresh = false;
        items.add(totalCreditsItem);
    }

    public void setTotalPrettyCreditsNeedsRefresh() {
        // The flag alone does nothing; notifyDataSetChanged rebinds the header, and its holder
        // then refreshes once and clears the flag.
        totalCreditsItem.needsToRefresh = true;
        notifyDataSetChanged();
    }

    public void clearPrettyCredits() {
        // Only credit rows are removed; the header and any placeholder or footer stay in place.
        items.removeAll(prettyCreditsItems);
        prettyCreditsItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends new credit rows after whatever is already in the list, including a loading footer if
     * one is present. Duplicates are detected with List.contains, that is, by the item class's
     * equals.
     */
    public void addPrettyCredits(List<PrettyCredit> prettyCreditList) {
        for (PrettyCredit prettyCredit : prettyCreditList) {
            BePrettyAwardedCreditsItem item = new BePrettyAwardedCreditsItem(prettyCredit, context);
            if (!prettyCreditsItems.contains(item)) {
                prettyCreditsItems.add(item);
                items.add(item);
            }
        }
        // After the merge, the empty placeholder is present exactly when there are no credit rows.
        // For example, an empty first page adds it, and a later non-empty page removes it again.
        if (prettyCreditsItems.isEmpty()) {
            if (!items.contains(emptyItem)) {
                items.add(emptyItem);
            }
        } else {
            if (items.contains(emptyItem)) {
                items.remove(emptyItem);
            }
        }
        notifyDataSetChanged();
    }

    public void startFooterLoading() {
        // Appends at the current end with no presence check; finishFooterLoading removes it again.
        items.add(loadingFooter);
        notifyDataSetChanged();
    }

    public void finishFooterLoading() {
        // Safe to call when no footer is showing; it then skips the notify.
        if (items.contains(loadingFooter)) {
            items.remove(loadingFooter);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        BePrettyCreditsItem item = items.get(position);
        if (item instanceof BePrettyAwardedCreditsItem) {
            return BEPRETTY_AWARDED_CREDITS_ITEM;
        } else if (item instanceof BePrettyTotalCreditsItem) {
            return BEPRETTY_TOTAL_CREDITS_ITEM;
        } else if (item instanceof BePrettyCreditsFooterItem) {
            return BEPRETTY_CREDITS_FOOTER_ITEM;
        } else if (item instanceof BePrettyEmptyCreditsItem) {
            return BEPRETTY_CREDITS_EMPTY_ITEM;
        } else if (item instanceof BePrettyEmptyPresentCreditsItem) {
            return BEPRETTY_CREDITS_EMPTY_PRESENT_ITEM;
        }
        // Any row class without a mapping here is rejected rather than shown with a wrong layout.
        throw new RuntimeException("Unsupported object type");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case BEPRETTY_TOTAL_CREDITS_ITEM:
                // Layouts are inflated with attachToRoot false, because the RecyclerView attaches
                // the row views itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_header_view_holder, parent, false);
                return new BePrettyTotalCreditsItemHolder(view);
            case BEPRETTY_AWARDED_CREDITS_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pretty_credits_list_item, parent, false);
                return new BePrettyCreditsAwardItemHolder(view);
            case BEPRETTY_CREDITS_FOOTER_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
                // The footer and the empty-present card have no bound data, so the plain base
                // holder is enough.
                return new ViewHolder(view);
            case BEPRETTY_CREDITS_EMPTY_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_coupons_card, parent, false);
                return new BePrettyEmptyCreditsItemHolder(view);
            case BEPRETTY_CREDITS_EMPTY_PRESENT_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_present_coupons_card, parent, false);
                return new ViewHolder(view);
            default:
                throw new RuntimeException("Unsupported object type");
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Guard for an empty list; in practice the header keeps the list non-empty.
        if (items.isEmpty()) {
            return;
        }
        // Only credit cards and the header need binding; the other row types show static layouts,
        // and the empty card wires its button in its holder's constructor.
        switch (getItemViewType(position)) {
            case BEPRETTY_AWARDED_CREDITS_ITEM:
                final BePrettyAwardedCreditsItem item = (BePrettyAwardedCreditsItem) items.get(position);
                final BePrettyCreditsAwardItemHolder bpaciHolder = ((BePrettyCreditsAwardItemHolder) holder);
                bpaciHolder.setItem(item);
                // Listeners are reassigned on every bind and read bpaciHolder.mItem when clicked,
                // so a recycled card reports the credit it currently shows. The button and the
                // whole card forward the same item.
                bpaciHolder.seeConditionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PrettyCreditsItemRecyclerAdapter.this.mListener != null) {
                            PrettyCreditsItemRecyclerAdapter.this.mListener.onListFragmentInteraction(bpaciHolder.mItem);
                        }
                    }
                });
                bpaciHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PrettyCreditsItemRecyclerAdapter.this.mListener != null) {
                            PrettyCreditsItemRecyclerAdapter.this.mListener.onListFragmentInteraction(bpaciHolder.mItem);
                        }
                    }
                });
                // Both helpers recompute date groups for this card and its neighbours on every
                // bind, so labels and spacers follow the current clock and the current neighbours.
                applyDateIndicator(position, item, bpaciHolder);
                applyExtraSpacing(position, item, bpaciHolder);
                // Reset on each bind because holders are reused.
                bpaciHolder.verticalLine.setVisibility(View.VISIBLE);
                break;
            case BEPRETTY_TOTAL_CREDITS_ITEM:
                final BePrettyTotalCreditsItem prettyTotalCreditsItem = (BePrettyTotalCreditsItem) items.get(position);
                final BePrettyTotalCreditsItemHolder countryItemHolder = ((BePrettyTotalCreditsItemHolder) holder);
                countryItemHolder.setItem(prettyTotalCreditsItem);
                break;
        }
    }

    /**
     * Sets a different bottom spacing if the item is the last item in its date group (available, almost expiring, future).
     *
     * @param position  position of the current item
     * @param item      current item
     * @param awardItem holder
     */
    private void applyExtraSpacing(int position, BePrettyAwardedCreditsItem item, BePrettyCreditsAwardItemHolder awardItem) {
        // The spacer appears only between two adjacent credit cards of different groups; a last
        // card followed by a placeholder, footer or nothing gets none.
        if (position < items.size() - 1 && items.get(position + 1) instanceof BePrettyAwardedCreditsItem) {
            BePrettyAwardedCreditsItem nextItem = (BePrettyAwardedCreditsItem) items.get(position + 1);
            int nextItemType = getTypeForDate(nextItem.validFrom, nextItem.validTo);
            if (getTypeForDate(item.validFrom, item.validTo) != nextItemType) {
                awardItem.spacerBottomView.setVisibility(View.VISIBLE);
            } else {
                awardItem.spacerBottomView.setVisibility(View.GONE);
            }
        } else {
            awardItem.spacerBottomView.setVisibility(View.GONE);
        }
    }

    private void applyDateIndicator(int position, BePrettyAwardedCreditsItem item, BePrettyCreditsAwardItemHolder awardItem) {
        if (items.isEmpty()) {
            return;
        }
        // Credit cards sit after the header, so position is at least 1 and position - 1 always
        // exists. Position 1, the first slot after the header, always starts a group.
        BePrettyCreditsItem uncast = items.get(position - 1);
        if (position <= 1 || !(uncast instanceof BePrettyAwardedCreditsItem)) {
            awardItem.setFirstOfType(true);
        } else {
            BePrettyAwardedCreditsItem previousItem = (BePrettyAwardedCreditsItem) uncast;
            int previousItemType = getTypeForDate(previousItem.validFrom, previousItem.validTo);
            // For example, a future credit below an available one gets the label (30 != 10), while
            // two available credits in a row show it only on the first.
            awardItem.setFirstOfType(getTypeForDate(item.validFrom, item.validTo) != previousItemType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the date type of an award time span:
     * - Available
     * - Almost expiring (ends within the next seven days)
     * - Future
     *
     * @param validFrom start of validity
     * @param validTo   end of validity, may be null
     */
    public static int getTypeForDate(DateTime validFrom, DateTime validTo) {
        // For example, with validFrom yesterday: validTo in 3 days is before now plus 7 days,
        // giving almost expiring (20); validTo in 10 days or null gives available (10). With
        // validFrom tomorrow the result is future (30) whatever validTo is. validFrom must be
        // non-null.
        DateTime rightNow = new DateTime();
        if (validFrom.isBefore(rightNow)) {
            /**
             * The award is already valid.
             */
            DateTime sevenDays = rightNow.plusDays(7);
            // The comparison uses "not before", so an end exactly seven days from now still counts
            // as available. A start equal to now is not before now and falls to the future branch.
            if (validTo == null || !validTo.isBefore(sevenDays)) {
                return AWARD_DATE_TYPE_AVAILABLE;
            } else {
                return AWARD_DATE_TYPE_ALMOST_EXPIRING;
            }
        } else {
            /**
             * The award will start in the future.
             */
            return AWARD_DATE_TYPE_FUTURE;
        }
    }

    private class BePrettyCreditsAwardItemHolder extends ViewHolder {
        final TextView amountTextView;
        final TextView minimumPriceTextView;
        final TextView categoryTextView;
        final TextView validToTextView;
        final View seeConditionsButton;
        final View spacerBottomView;
        final TextView expirationLabelTextView;
        final ImageView labelIndicatorImageView;
        final VerticalLine verticalLine;
        final View container;
        BePrettyAwardedCreditsItem mItem;

        BePrettyCreditsAwardItemHolder(View view) {
            super(view);
            seeConditionsButton = view.findViewById(R.id.check_conditions_button);
            validToTextView = (TextView) view.findViewById(R.id.valid_to_date);
            amountTextView = (TextView) view.findViewById(R.id.total_credits);
            minimumPriceTextView = (TextView) view.findViewById(R.id.minimum_service_price);
            categoryTextView = (TextView) view.findViewById(R.id.category);
            expirationLabelTextView = (TextView) view.findViewById(R.id.expiration_label);
            labelIndicatorImageView = (ImageView) view.findViewById(R.id.label_indicator);
            verticalLine = (VerticalLine) view.findViewById(R.id.line);
            spacerBottomView = view.findViewById(R.id.spacer_bottom);
            container = view.findViewById(R.id.pretty_credits_small_card_container);
        }

        /**
         * Shows or hides the group label and its indicator together; the label's text and icon are
         * set separately in setItem.
         */
        void setFirstOfType(boolean firstOfType) {
            if (firstOfType) {
                expirationLabelTextView.setVisibility(View.VISIBLE);
                labelIndicatorImageView.setVisibility(View.VISIBLE);
            } else {
                expirationLabelTextView.setVisibility(View.GONE);
                labelIndicatorImageView.setVisibility(View.GONE);
            }
        }

        public void setItem(BePrettyAwardedCreditsItem item) {
            // The configuration is looked up on every bind from the adapter's country code.
            CountryConfiguration countryConfiguration = CountryConfigurationFactory.get(mCountryCode);
            Context context = mView.getContext();
            mItem = item;
            if (item.validTo != null) {
                // The Joda DateTime is passed to DateUtils as its string form and shown inside the
                // expiry message.
                String formattedDate = DateUtils.getFormattedDateTime(PrettyCreditsItemRecyclerAdapter.this.context, item.validTo.toString());
                validToTextView.setText(context.getString(R.string.expires_in, formattedDate));
            } else {
                validToTextView.setText(R.string.no_expiration_date);
            }
            if (item.isFixedValue) {
                amountTextView.setText(item.award.getFormatted(countryConfiguration.getLocale(), countryConfiguration.getCurrency()));
            } else {
                // Percentage credits show only the whole-number part, e.g. 15 becomes "15%".
                amountTextView.setText(item.award.getPercentage().intValue() + "%");
            }
            String minimumServicePriceString;
            if (item.minimumServicePrice != null) {
                minimumServicePriceString = item.minimumServicePrice.getFormatted(countryConfiguration.getLocale(), countryConfiguration.getCurrency());
            } else {
                minimumServicePriceString = mView.getContext().getString(R.string.bp_credits_no_service_minimum);
            }
            minimumPriceTextView.setText(minimumServicePriceString);
            String category;
            // category must be non-null; an empty string falls back to the generic any-category
            // label.
            if (!item.category.isEmpty()) {
                category = item.category;
            } else {
                category = mView.getContext().getString(R.string.bp_credits_any);
            }
            categoryTextView.setText(category);
            int type = getTypeForDate(item.validFrom, item.validTo);
            String label;
            // Both current groups use the brand colour and a dashed line and differ only by the
            // filled or hollow circle; future credits get a grey background circle and a solid
            // grey line. Whether the label shows at all is decided by setFirstOfType.
            switch (type) {
                case AWARD_DATE_TYPE_ALMOST_EXPIRING:
                    label = context.getString(R.string.bp_credits_almost_expiring);
                    labelIndicatorImageView.setImageResource(R.drawable.circle_filled_indicator);
                    expirationLabelTextView.setText(label);
                    verticalLine.setColor(ContextCompat.getColor(context, R.color.brand));
                    verticalLine.setDashed(true);
                    break;
                case AWARD_DATE_TYPE_AVAILABLE:
                    label = context.getString(R.string.bp_credits_available);
                    labelIndicatorImageView.setImageResource(R.drawable.circle_not_filled_indicator);
                    expirationLabelTextView.setText(label);
                    verticalLine.setColor(ContextCompat.getColor(context, R.color.brand));
                    verticalLine.setDashed(true);
                    break;
                case AWARD_DATE_TYPE_FUTURE:
                    label = context.getString(R.string.bp_credits_soon_available);
                    labelIndicatorImageView.setImageResource(R.drawable.circle_grey_background);
                    verticalLine.setColor(ContextCompat.getColor(context, R.color.light_grey_label));
                    expirationLabelTextView.setText(label);
                    verticalLine.setDashed(false);
                    break;
            }

        }
    }

    public class BePrettyTotalCreditsItemHolder extends ViewHolder {
        final RewardsList rewardList;

        public BePrettyTotalCreditsItemHolder(View view) {
            super(view);
            rewardList = (RewardsList) view.findViewById(R.id.rewardsList);
            // The rewards list's own title is hidden once, when the holder is created, since the
            // header row is shown without it.
            rewardList.findViewById(R.id.rewards_list_title).setVisibility(View.GONE);
        }

        public void setItem(BePrettyTotalCreditsItem item) {
            // Clearing the flag after one refresh keeps later rebinds, such as scrolling the
            // header back into view, from reloading the list again.
            if (item.needsToRefresh) {
                rewardList.refresh();
                item.needsToRefresh = false;
            }
        }
    }

    public class BePrettyEmptyCreditsItemHolder extends ViewHolder {
        final View goToSearchButton;

        public BePrettyEmptyCreditsItemHolder(View view) {
            super(view);
            goToSearchButton = view.findViewById(R.id.search_venues_button);
            // Opens the home screen on the search tab; NEW_TASK together with CLEAR_TASK clears
            // the existing task, so that home screen becomes its only activity.
            goToSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent = HomePageActivity.Companion.getIntent(HomePageActivity.SEARCH_TAB, context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Base holder for every row, keeping the root view so subclasses can reach its context and
     * resources.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }
}
