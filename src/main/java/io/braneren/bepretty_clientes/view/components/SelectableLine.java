/*
 * A selectable row with a label, an optional image, a checkbox widget and a separator line; taps
 * on the row or the checkbox toggle it between selected and unselected. Selecting paints the
 * label, and the checkbox if it is also a ColouredWidget, in the brand colour; unselecting uses
 * light blue. The CheckBoxWidget methods delegate to the bound checkbox, which holds the selection
 * state. An optional OnSelectListener hears changes, and setAsTitle and setAsNormalElement switch
 * between a non-clickable heading style and a clickable item style.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.interfaces.CheckBoxWidget;
import io.braneren.bepretty_clientes.view.components.interfaces.ColouredWidget;

public class SelectableLine extends RelativeLayout implements ColouredWidget, CheckBoxWidget {

    View mView;

    @BindView(R.id.button_image) ImageView buttonImage;
    @BindView(R.id.main_container) ViewGroup mainLayout;
    /**
     * Bound through the CheckBoxWidget interface, so the view with this id must implement it.
     */
    @BindView(R.id.checkbox) CheckBoxWidget checkBox;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.label) TextView label;
    @BindView(R.id.separator_line) View separatorLine;

    /**
     * Null until setOnSelectListener is called; both mark methods check for null before using it.
     */
    OnSelectListener mOnSelectListener;

    public SelectableLine(final Context context){
        super(context);
    }

    public SelectableLine(final Context context, final AttributeSet attrs){
        super(context, attrs);

        init(context, attrs);
    }

    public SelectableLine(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        mView = inflate(context, R.layout.selectable_line, this);
        ButterKnife.bind(this, mView);

        // Reads only the custom text attribute; index 0 is its position in the requested array.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                new int[] {
                        R.attr.text
                });

        String labelText = a.getString(0);

        label.setText(labelText);
        // The image stays hidden until setImage receives a positive resource id.
        image.setVisibility(GONE);

        // recycle hands the TypedArray back, so it must not be read after this line.
        a.recycle();
    }

    @Override
    public void setColor(int color){
        // Only a checkbox that also implements ColouredWidget takes the colour; the label is
        // coloured in every case.
        if(checkBox instanceof ColouredWidget){
            ((ColouredWidget) checkBox).setColor(color);
        }

        label.setTextColor(color);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setImage(Integer imageResource){

        // Zero or a negative id leaves the image as it was, either hidden or showing an earlier
        // resource. A null Integer throws NullPointerException on unboxing.
        if (imageResource > 0) {
            image.setBackgroundResource(imageResource);
            image.setVisibility(VISIBLE);
        }
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.mOnSelectListener = listener;
    }

    @Override
    public boolean isSelected() {
        // Selection state lives in the checkbox, so this reflects whatever select or unSelect last
        // did there.
        return checkBox.isSelected();
    }

    /**
     * select and unSelect change only the checkbox, without recolouring the label or calling the
     * listener. markSelected and markUnselected do both.
     */
    @Override
    public void select() {
        checkBox.select();
    }

    @Override
    public void unSelect() {
        checkBox.unSelect();
    }

    @Override
    public void hide() {
        checkBox.hide();
    }

    @Override
    public void show() {
        checkBox.show();
    }

    @OnClick({R.id.main_container, R.id.checkbox})
    public void onClick(){
        // A tap flips the state and passes notify true, so the listener hears changes the user
        // makes.
        if (isSelected() == false) {
            markSelected(true);
        } else {
            markUnselected(true);
        }
    }

    /**
     * onUnSelect is called whenever a listener is set, with notify passed through for the listener
     * to act on.
     */
    public void markUnselected(boolean notify){

        int brandNotSelectedColor = ContextCompat.getColor(getContext(), R.color.light_label_blue);

        checkBox.unSelect();
        label.setTextColor(brandNotSelectedColor);

        if(checkBox instanceof ColouredWidget){
            ((ColouredWidget) checkBox).setColor(brandNotSelectedColor);
        }

        if (mOnSelectListener != null) {
            mOnSelectListener.onUnSelect(notify);
        }
    }

    private void markSelected(boolean notify){

        int brandColor = ContextCompat.getColor(getContext(), R.color.brand);

        checkBox.select();
        label.setTextColor(brandColor);

        if(checkBox instanceof ColouredWidget){
            ((ColouredWidget) checkBox).setColor(brandColor);
        }

        // Unlike markUnselected, onSelect fires only when notify is true, so markSelected() with
        // no argument stays silent.
        if (mOnSelectListener != null && notify) {
            mOnSelectListener.onSelect();
        }
    }

    /**
     * Sets the selected look and state from code with notify false, so no onSelect call is made.
     */
    public void markSelected() {
        markSelected(false);
    }

    /**
     * Passes notify false; a set listener still receives onUnSelect(false).
     */
    public void markUnselected() { markUnselected(false); }

    public void setAsTitle(){
        // Making the container unclickable stops taps on it from reaching onClick, and the
        // checkbox is hidden further down.
        mainLayout.setClickable(false);
        label.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");

        label.setTypeface(tf);
        // Title style uses 14sp, the semibold font and a visible separator. setAsNormalElement
        // reverses each of these with 19sp, the regular font and the separator gone.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        checkBox.hide();

        separatorLine.setVisibility(VISIBLE);
    }

    public void setAsNormalElement(){
        mainLayout.setClickable(true);
        label.setTextColor(getContext().getResources().getColor(R.color.label_blue));
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");

        label.setTypeface(tf);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        checkBox.show();

        separatorLine.setVisibility(GONE);
    }

    /**
     * onUnSelect receives the notify flag from markUnselected. onSelect carries none because it
     * fires only when notify is true.
     */
    public interface OnSelectListener{
        void onSelect();
        void onUnSelect(Boolean notify);
    }

}
