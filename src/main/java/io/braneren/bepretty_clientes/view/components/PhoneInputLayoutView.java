/*
 * A phone-number field with its label, separator line, disclaimer and icons, inflated from
 * phone_input_layout into this layout. A text watcher turns the line blue while the field has text
 * and light grey when it is empty. Any non-empty edit also calls setValid, which undoes the error
 * colours and icons that setInvalid applies. Callers read and write the number through
 * getPhoneInput and setPhoneInput, and can disable or focus the field.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class PhoneInputLayoutView extends LinearLayout {

    View mView;
    @BindView(R.id.phone_input)
    EditText phoneInput;
    @BindView(R.id.line)
    View separatorLine;
    @BindView(R.id.phone_label)
    TextView phoneLabel;
    @BindView(R.id.disclaimer_text)
    TextView disclaimerText;
    @BindView(R.id.disclaimer_icon)
    ImageView disclaimerIcon;
    @BindView(R.id.phone_icon)
    ImageView phoneIcon;

    public PhoneInputLayoutView(Context context) {
        super(context);
        init(context);
    }

    public PhoneInputLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneInputLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * initWatcher must run after bind, because it uses phoneInput and separatorLine, which are
     * null until then.
     */
    private void init(Context context){
        mView = inflate(getContext(), R.layout.phone_input_layout, this);
        ButterKnife.bind(this, mView);
        initWatcher();
    }

    private void initWatcher(){
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears an earlier error look through setValid. Deleting down to empty
                // only greys the line; the label, disclaimer and icons keep their current colours.
                if (!charSequence.toString().isEmpty()) {
                    setValid();
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
                } else {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sets the line colour again from the finished text, so after each edit the line
                // matches whether the field is empty.
                if (!editable.toString().isEmpty()) {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));
                } else {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
            }
        });
    }

    public String getPhoneInput(){
        return phoneInput.getText().toString();
    }

    public void setPhoneInput(String num){
        // setText fires the watcher, so a non-empty number also restores the valid look and the
        // blue line.
        phoneInput.setText(num);
    }

    /**
     * Changes colours and icons only, not the text. The next non-empty edit reverses this through
     * setValid.
     */
    public void setInvalid() {
        phoneInput.setHintTextColor(getResources().getColor(R.color.error_label));
        phoneLabel.setTextColor(getResources().getColor(R.color.error_label));
        separatorLine.setBackgroundColor(getResources().getColor(R.color.error_label));
        disclaimerText.setTextColor(getResources().getColor(R.color.error_label));
        disclaimerIcon.setImageResource(R.drawable.info_small_error);
        phoneIcon.setImageResource(R.drawable.smartphone_small_error);
    }

    public void setValid() {
        phoneInput.setHintTextColor(getResources().getColor(R.color.light_grey_label));
        phoneLabel.setTextColor(getResources().getColor(R.color.label_blue));
        separatorLine.setBackgroundColor(getResources().getColor(R.color.label_blue));
        disclaimerText.setTextColor(getResources().getColor(R.color.label_blue));
        disclaimerIcon.setImageResource(R.drawable.info_small);
        phoneIcon.setImageResource(R.drawable.smartphone_small);
    }

    public void disableInput(){
        // Turns off both editing and clicks on the field; no method in this class turns them back
        // on.
        phoneInput.setEnabled(false);
        phoneInput.setClickable(false);
    }

    public void focus(){
        phoneInput.requestFocus();
    }

}
