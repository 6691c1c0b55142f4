/*
 * Shows a list of GenericListItem entries as header rows or element rows, chosen by each item's
 * getType value (0 or 1). onCreateViewHolder inflates the layout given for that type and wraps it
 * in a HeaderItemHolder or an ElementItemHolder, whose bind sets the label. Tapping a header calls
 * the add listener. Tapping an element's clickable view removes that item from mItems, notifies
 * the RecyclerView and then calls the remove listener. The item list is shared with the caller by
 * reference and changed in place.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.GenericListItem;

import java.util.List;

public class EditableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_VIEW_TYPE_HEADER = 0;
    public static final int ITEM_VIEW_TYPE_ELEMENT = 1;

    private int                         mHeaderLayout;
    private int                         mElementLayout;
    /**
     * Public and mutable: ElementItemHolder removes entries from it directly, and any outside
     * change needs a matching notify call.
     */
    public List<GenericListItem>        mItems;
    private View.OnClickListener        mOnAddClickListener;
    private OnRemoveListener            mOnRemoveListener;

    public EditableRecyclerAdapter(int headerLayout,
                               int elementLayout,
                               List<GenericListItem> items,
                               View.OnClickListener onAddClickListener,
                               OnRemoveListener onRemoveListener) {
        this.mOnRemoveListener = onRemoveListener;
        this.mHeaderLayout = headerLayout;
        this.mElementLayout = elementLayout;
        this.mItems = items;
        this.mOnAddClickListener = onAddClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GenericListItem editableListElement = mItems.get(position);

        // The cast is chosen by the item's own type, which matches the holder made for this
        // position because getItemViewType also reads getType. An item whose type is neither
        // constant is left unbound.
        switch (editableListElement.getType()) {
            case ITEM_VIEW_TYPE_HEADER:
                HeaderItemHolder headerItem = (HeaderItemHolder) holder;
                headerItem.bind(editableListElement);

                break;
            case ITEM_VIEW_TYPE_ELEMENT:
                ElementItemHolder elementItemHolder = (ElementItemHolder) holder;
                elementItemHolder.bind(editableListElement);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View vortexView;

        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                vortexView = LayoutInflater.from(parent.getContext())
                        .inflate(mHeaderLayout, parent, false);
                return new HeaderItemHolder(vortexView);
            case ITEM_VIEW_TYPE_ELEMENT:
                vortexView = LayoutInflater.from(parent.getContext())
                        .inflate(mElementLayout, parent, false);
                return new ElementItemHolder(vortexView);
        }
        // Returns null for any other view type, so every item's getType must return one of the two
        // constants.
        return null;
    }

    public class HeaderItemHolder extends RecyclerView.ViewHolder {
        View mView;
        GenericListItem mEditableListElement;

        @BindView(R.id.editable_layout)
        RelativeLayout mEditableLayout;

        @BindView(R.id.label)
        TextView mLabel;

        @BindView(R.id.clickable_component)
        View mClickableComponent;

        public HeaderItemHolder(View v) {
            super(v);
            mView = v;
            ButterKnife.bind(this, mView);
        }

        public void bind(GenericListItem editableListElement) {
            mEditableListElement = editableListElement;
            mLabel.setText(editableListElement.getLabel());
        }

        /**
         * All three views route here, so the whole header acts as one add button. Nothing happens
         * when no add listener was given.
         */
        @OnClick({R.id.label, R.id.clickable_component, R.id.editable_layout})
        public void onClick(View v) {
            if (mOnAddClickListener != null) {
                mOnAddClickListener.onClick(v);
            }
        }
    }

    public class ElementItemHolder extends RecyclerView.ViewHolder {
        View mView;
        GenericListItem mEditableListElement;

        @BindView(R.id.label)
        TextView mLabel;

        @BindView(R.id.clickable_component)
        View mClickableComponent;

        public ElementItemHolder(View v) {
            super(v);
            mView = v;
            ButterKnife.bind(this, mView);
        }

        public void bind(GenericListItem editableListElement) {
            mEditableListElement = editableListElement;
            mLabel.setText(editableListElement.getLabel());
        }

        @OnClick(R.id.clickable_component)
        public void onClick(View v) {
            // The position is read before removal so notifyItemRemoved gets the index the item
            // had. For example, with items [header, A, B], a tap on B gives pos 2, B is removed
            // and row 2 is reported gone. If the item is no longer in the list, pos is -1 and
            // nothing is notified, yet the remove listener still runs. indexOf and remove both use
            // equals, so among equal items the first one is removed.
            int pos = mItems.indexOf(mEditableListElement);
            mItems.remove(mEditableListElement);
            if (pos > -1)
                notifyItemRemoved(pos);
            if (mOnRemoveListener != null)
                mOnRemoveListener.onRemove(mEditableListElement);
        }
    }

    public interface OnRemoveListener {
        void onRemove(GenericListItem elementToRemove);
    }

}
