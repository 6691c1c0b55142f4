/*
 * Shows a list of label-and-icon items in a RecyclerView, lets the user pick one or several, and
 * narrows the shown rows with a text filter. The constructor takes the full item list and a
 * caller-owned selection list. Each row holder writes taps straight into that same selection list
 * and forwards single selections to an optional listener. The Filter scans the full list on a
 * background thread and swaps the shown list on the UI thread. Bound rows read the selection list
 * to draw their checked state.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.CategoryListItem;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.models.NeighborhoodListItem;
import io.braneren.bepretty_clientes.view.components.SelectableLine;

import java.util.ArrayList;
import java.util.List;

public class SelectableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    /**
     * Rows currently shown; after filtering it is a new list, otherwise it is the same list object
     * as allItems.
     */
    protected List<GenericListItem> mItems;
    /**
     * Unfiltered source list that every filter pass scans, so clearing a search brings all rows
     * back.
     */
    protected List<GenericListItem> allItems;
    protected int mElementLayout;
    protected boolean mMultipleChoice;
    /**
     * Caller's list, changed in place by row taps; getSelectedItems returns this same object, not
     * a copy.
     */
    protected List<GenericListItem> mSelectedItems;
    private OnSelectListener mOnSelectListener;

    public SelectableRecyclerAdapter(int layout, List<GenericListItem> items, List<GenericListItem> selectedItems, boolean multipleChoice) {
        super();
        mSelectedItems = selectedItems;
        mElementLayout = layout;
        mItems = items;
        allItems = items;
        mMultipleChoice = multipleChoice;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenericListItem item = mItems.get(position);
        ((SelectableItemHolder)holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public List<GenericListItem> getSelectedItems() {
        return mSelectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(mElementLayout, viewGroup, false);
        return new SelectableItemHolder(view);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is made on each call; it keeps no state apart from reading allItems
        // and writing mItems.
        return new Filter() {

            //Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence searchText) {
                FilterResults filterResults = new FilterResults();
                List<GenericListItem> filteredItems = new ArrayList<>();
                for (GenericListItem item : allItems) {
                    // Case-sensitive substring match on the label: with search text "Cen",
                    // "Centro" matches and "centro" does not; empty text matches every item.
                    if (item.getLabel().contains(searchText)) {
                        filteredItems.add(item);
                    }
                }
                filterResults.count=filteredItems.size();
                filterResults.values=filteredItems;
                return filterResults;
            }

            //Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Missing results fall back to the full list so the view is never left without
                // data; notifyDataSetChanged then rebinds all rows.
                if (filterResults!=null && filterResults.values!=null)
                    mItems =(List<GenericListItem>)filterResults.values;
                else
                    mItems = allItems;
                notifyDataSetChanged();
            }


        };
    }

    public interface OnSelectListener {
        void onSelect(GenericListItem selectedItem);
    }

    /**
     * Inner (non-static) class because its tap listener reads the adapter's selection list, mode
     * flag and listener.
     */
    public class SelectableItemHolder extends RecyclerView.ViewHolder {
        View mView;
        @BindView(R.id.filterDialogLine)
        SelectableLine filterDialogLine;
        GenericListItem mEditableListElement;

        public SelectableItemHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(GenericListItem element) {
            mEditableListElement = element;
            filterDialogLine.setImage(element.getIconResource());
            filterDialogLine.setText(element.getLabel());
            filterDialogLine.setOnSelectListener(new SelectableLine.OnSelectListener() {
                @Override
                public void onSelect() {
                    // In single-choice mode the earlier pick is dropped first, so the list holds
                    // at most the newly tapped item.
                    if (!mMultipleChoice) mSelectedItems.clear();
                    mSelectedItems.add(mEditableListElement);
                    // The outer listener hears only selections; unselecting changes the list
                    // without telling it.
                    if (mOnSelectListener != null) mOnSelectListener.onSelect(mEditableListElement);
                }

                @Override
                public void onUnSelect(Boolean finalUnselect) {
                    // Removes one occurrence; equality here follows GenericListItem.equals.
                    mSelectedItems.remove(mEditableListElement);
                }
            });

            // Rows are recycled, so the normal style is restored before title styling, otherwise a
            // reused title row would keep its look.
            filterDialogLine.setAsNormalElement();
            // Category id 0 and a neighborhood without a city are drawn as section titles instead
            // of ordinary choices.
            if(element instanceof CategoryListItem && ((CategoryListItem)element).mCategory.id == 0) {
                filterDialogLine.setAsTitle();
            } else if(element instanceof NeighborhoodListItem && ((NeighborhoodListItem)element).mNeighborhood.getCity() == null) {
                filterDialogLine.setAsTitle();
            }
            // Checked state comes from the shared selection list on every bind, so selections
            // survive scrolling and filtering.
            if (mSelectedItems.contains(element)) {
                filterDialogLine.markSelected();
            } else {
                filterDialogLine.markUnselected();
            }
        }
    }
}
