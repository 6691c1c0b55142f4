/*
 * A two-state selectable label that inflates its own layout, shows the text given by the text
 * attribute, and switches to selected styling when its clickable child is tapped while unselected.
 * The select listener is called before the styling changes, so inside onSelect isSelected() still
 * returns false. Once attached to a window, the view registers itself with a SelectionGroup
 * parent, which can then call unSelect to return it to the unselected look.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;

public class SelectionView extends RelativeLayout {

    /**
     * Values held in mCurrentState; isSelected compares against STATE_SELECTED.
     */
    private static final int STATE_SELECTED = 1;
    private static final int STATE_UNSELECTED = 0;

    private static final int SELECTED_DRAWABLE = R.drawable.rectangular_shape_red_background;
    private static final int SELECTED_TEXT_COLOR = R.color.white;

    private static final int UNSELECTED_COLOR = R.color.transparente;
    private static final int UNSELECTED_TEXT_COLOR = R.color.label_blue;

    int mCurrentState = STATE_UNSELECTED;
    OnSelectListener mOnSelectListener;
    OnConfirmListener mOnConfirmListener;
    View mView;
    ViewGroup mSelectionContainer;
    TextView mSelectionText;
    View mClickableComponent;


    public SelectionView(Context context) {
        super(context);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Called only from the two constructors that receive attributes. View.inflate with a non-null
     * root adds the layout to this view and returns the root, so mView is this view itself.
     */
    private void init(AttributeSet attrs) {
        mView = inflate(getContext(), R.layout.selection_view,this);
        mSelectionContainer = (ViewGroup)mView.findViewById(R.id.selection_container);
        mSelectionText = (TextView)mView.findViewById(R.id.selection_text);
        mClickableComponent = mView.findViewById(R.id.clickable_component);

        mClickableComponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an already selected view are ignored; only unSelect makes it selectable
                // again.
                if (mCurrentState == STATE_UNSELECTED) {

                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect();
                    }
                    markElemSelected();
                }
            }
        });

        // The index of R.attr.text in this array is the index read from the TypedArray below.
        // getString returns null when the attribute is absent, leaving the text empty.
        int[] attrsArray = new int[] {
                R.attr.text, // 0
        };
        TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
        String elemText = ta.getString(0);
        mSelectionText.setText(elemText);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Because mView is this view, this is the view's own parent. The listener runs on
                // every attach, so register can be called again for the same view after it is
                // detached and reattached.
                ViewParent parent = mView.getParent();
                if (parent instanceof SelectionGroup) {
                    ((SelectionGroup) parent).register(SelectionView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Applies the selected state and styling without calling the select listener, so selecting
     * from code is silent.
     */
    public void markElemSelected() {
        mCurrentState = STATE_SELECTED;
        mSelectionContainer.setBackgroundResource(SELECTED_DRAWABLE);
        mSelectionContainer.setBackground(ContextCompat.getDrawable(getContext(), SELECTED_DRAWABLE));
        mSelectionText.setTextColor(ContextCompat.getColor(getContext(), SELECTED_TEXT_COLOR));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    /**
     * Removes the background entirely and restores the unselected text color; no listener is
     * notified.
     */
    public void unSelect() {
        mCurrentState = STATE_UNSELECTED;
        mSelectionContainer.setBackground(null);
        mSelectionText.setTextColor(ContextCompat.getColor(getContext(), UNSELECTED_TEXT_COLOR));
    }

    /**
     * Reports this view's own state field rather than the framework's selected flag.
     */
    @Override
    public boolean isSelected() {
        return mCurrentState == STATE_SELECTED;
    }

    interface OnSelectListener {
        void onSelect();
    }

    interface OnConfirmListener {
        void onConfirm();
    }

}
