/*
 * Message field built from an inflated layout: an EditText plus a separator line. The line is blue
 * when the field holds text and grey when it is empty. Callers read and set the text through
 * getMessageInput and setMessageInput, and can lock the field with disableInput.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class MessageInputLayoutView extends LinearLayout {

    @BindView(R.id.message_input)
    EditText messageInput;
    @BindView(R.id.separator_line)
    View separatorLine;

    /**
     * Every constructor runs init, so the bound views exist however the view is created.
     */
    public MessageInputLayoutView(Context context) {
        super(context);
        init(context);
    }

    public MessageInputLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageInputLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(getContext(), R.layout.message_input_layout, this);
        ButterKnife.bind(this, mView);
        // The watcher needs messageInput to be bound, so it is attached only after
        // ButterKnife.bind.
        initWatcher();
    }

    private void initWatcher() {
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a" into an empty field turns the line blue; deleting it back to empty
                // turns it grey.
                if(!s.toString().isEmpty()){
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));

                } else {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the color rule after the edit is applied, so the line matches the text
                // that ends up in the field.
                if(!s.toString().isEmpty()){
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.label_blue));

                } else {
                    separatorLine.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
            }
        });
    }

    public String getMessageInput(){
        return messageInput.getText().toString();
    }

    public void setMessageInput(String input) {
        // Sets the no-information text first. It stays when input is null or empty, so
        // setMessageInput("") shows that string, while any other input replaces it.
        messageInput.setText(getResources().getString(R.string.no_information_str));

        if(input != null && !input.isEmpty()) {
            messageInput.setText(input);
        }
    }

    /**
     * Disables both editing and clicks; nothing here turns them back on.
     */
    public void disableInput(){
        messageInput.setEnabled(false);
        messageInput.setClickable(false);
    }

    View mView;
}
