/*
 * Lists discount types as promotion cards. A null entry in discountTypes serves as a loading
 * footer: it takes a position but binds no data. Card views are taken from a stack filled ahead of
 * time by inflateViews when one is left, or else inflated from the given layout. Binding sets the
 * header view's discount type and a click listener that opens PromotionDetailActivity with that
 * type. In vertical mode it also sets a card width derived from the screen width. addDiscountTypes
 * appends a page of items and addLoader appends the footer entry.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.DiscountType;
import io.braneren.bepretty_clientes.view.activity.PromotionDetailActivity;
import io.braneren.bepretty_clientes.view.components.PromotionHeaderView;

import java.util.List;
import java.util.Stack;

/**
 * RecyclerView Adapter to load and display Promotions in a RecyclerView
 */

public class PromotionsRecyclerAdapter extends RecyclerView.Adapter<PromotionsRecyclerAdapter.ViewHolder> {

    private final static String TAG = "PromotionAdapter";

    // Switches the list type between Loading and Loaded
    public static final int LOADER = 0;
    public static final int DEFAULT = 1;

    /**
     * Public and changed in place by addDiscountTypes and addLoader; a null entry marks the
     * loader.
     */
    public List<DiscountType> discountTypes;
    private final Activity context;
    private int layoutToInflate;
    private boolean isVertical;
    /**
     * Holds views inflated ahead of time by inflateViews. onCreateViewHolder pops one for each
     * card holder until the stack is empty, then inflates normally.
     */
    private Stack<View> inflatedViewsStack;

    public PromotionsRecyclerAdapter(final Activity context,
                                     final List<DiscountType> discounts,
                                     final int layoutToInflate,
                                     final Boolean isVertical) {
        this.context = context;
        this.discountTypes = discounts;
        this.layoutToInflate = layoutToInflate;
        // Unboxed from the Boolean parameter, so passing null throws NullPointerException here.
        this.isVertical = isVertical;
        inflatedViewsStack = new Stack<>();
    }

    @Override
    public long getItemId(int position) {
        // Loader entries (null) have no id and return NO_ID; other entries return their id
        // narrowed to an int.
        DiscountType discountType = discountTypes.get(position);

        if (discountType == null) {
            return RecyclerView.NO_ID;
        } else {
            return discountType.id.intValue();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return discountTypes.get(position) == null ? LOADER : DEFAULT;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    public class DataObjectHolder extends ViewHolder {

        protected PromotionHeaderView promotionHeaderView;
        protected ViewGroup mainContainer;

        public DataObjectHolder(View v) {
            super(v);
            promotionHeaderView = (PromotionHeaderView) v.findViewById(R.id.promotionHeaderView);
            mainContainer = (ViewGroup) v.findViewById(R.id.main_container);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType != LOADER) {

            if (inflatedViewsStack.isEmpty())
                view = LayoutInflater.from(parent.getContext())
                        .inflate(layoutToInflate, parent, false);
            else
                view = inflatedViewsStack.pop();

            return new DataObjectHolder(view);
        }

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.load_more_footer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final DiscountType item = discountTypes.get(position);

        // A loader entry keeps its plain load_more_footer view. Returning here also avoids the
        // DataObjectHolder cast, which would fail for the footer's holder.
        if (item == null)
            return;

        final DataObjectHolder holder = (DataObjectHolder) viewHolder;

        // The listener is set again on each bind, so a recycled card opens the item it now shows
        // and not the one it held before.
        holder.promotionHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromotionsRecyclerAdapter.this.startPromotionDetailActivity(item);
            }
        });

        // Only in vertical mode, and only when the layout has main_container, the card's width is
        // set to the display width minus 22 dp. The display width is read from the activity's
        // default display on every bind.
        if(holder.mainContainer != null && isVertical) {
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            ViewGroup.LayoutParams lp = holder.mainContainer.getLayoutParams();

            lp.width = metrics.widthPixels - (int) Utils.dpToPx(22, context);
            holder.mainContainer.setLayoutParams(lp);
        }

        holder.promotionHeaderView.setDiscountType(item);
    }

    private void startPromotionDetailActivity(DiscountType item) {
        Log.d(TAG, "click on promotion");

        final Intent promotionDetailIntent = new Intent().setClass(context, PromotionDetailActivity.class);
        // The whole DiscountType is passed under the key that PromotionDetailActivity supplies.
        // This putExtra call compiles only because DiscountType is Serializable or Parcelable.
        promotionDetailIntent.putExtra(PromotionDetailActivity.Companion.getDISCOUNT_TYPE(), item);
        context.startActivity(promotionDetailIntent);
    }

    @Override
    public int getItemCount() {

        return discountTypes.size();
    }

    public class DiscountTypesDiffCallback extends DiffUtil.Callback {

        List<DiscountType> oldItems;
        List<DiscountType> newItems;

        DiscountTypesDiffCallback(List<DiscountType> oldItems, List<DiscountType> newItems) {

            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {

            return oldItems == null ? 0 : oldItems.size();
        }

        @Override
        public int getNewListSize() {

            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

            DiscountType oldDiscountType = oldItems.get(oldItemPosition);
            DiscountType newDiscountType = newItems.get(newItemPosition);

            // Two entries match only when both are non-null and their ids are equal, so a loader
            // entry never matches anything, not even another loader.
            return oldDiscountType != null &&
                    newDiscountType != null &&
                    oldItems.get(oldItemPosition).id.equals(newItems.get(newItemPosition).id);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            // Contents are compared by id alone, so an item whose id is unchanged counts as
            // unchanged even if its other fields differ.
            return areItemsTheSame(oldItemPosition, newItemPosition);
        }
    }

    public void addDiscountTypes(final List<DiscountType> discountTypes) {

        // The diff is computed before the null check; a null current list counts as empty.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new
                DiscountTypesDiffCallback(this.discountTypes, discountTypes));

        // With no current list, the new list is taken as it is and the diff reports every entry as
        // inserted. For example, null old and five new entries give five insertions. With an
        // existing list, the new entries are appended and the whole list is redrawn, and the diff
        // is not dispatched on that path.
        if (this.discountTypes == null) {

            this.discountTypes = discountTypes;
            result.dispatchUpdatesTo(this);

        } else if (result != null) {

            this.discountTypes.addAll(discountTypes);
            notifyDataSetChanged();
        }
    }

    /**
     * Add a loader as the last item in the list
     */
    public void addLoader() {

        // addDiscountTypes appends after this entry, so the null stays in place until it is
        // removed from discountTypes.
        discountTypes.add(null);
        notifyDataSetChanged();
    }

    public interface OnFinishInflateViews {

        void onFinish();
    }

    public void inflateViews(int n, final ViewGroup parent, final SearchObjectsRecyclerAdapter.OnFinishInflateViews listener) {
        // Starts AsyncInflateTask with the parent, layoutToInflate and the count n. When it
        // reports a stack of views, that stack replaces inflatedViewsStack, dropping any views
        // still left, and then the caller's listener runs.
        new AsyncInflateTask(parent, layoutToInflate, new AsyncInflateTask.Listener() {
            @Override
            public void onFinish(final Stack<View> views) {
                inflatedViewsStack = views;
                listener.onFinish();
            }
        }).execute(n);
    }
}
