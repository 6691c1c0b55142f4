/*
 * Truncates a TextView's current text and appends a clickable link styled with the colour and
 * underline flag given to the constructor. One instance can be reused for many views.
 */
package io.braneren.bepretty_clientes.view.util;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Cuts a long text short with a "see more" link that shows the whole text.
 */
public class ReadMoreSpannable {

    private final boolean isUnderline;
    private final int color;

    public ReadMoreSpannable(boolean isUnderline, @ColorInt int color) {
        this.isUnderline = isUnderline;
        this.color = color;
    }

    /**
     * A text longer than maxLength characters keeps its first maxLength characters followed by
     * expandText; tapping expandText shows the whole text.
     */
    public void makeTextViewResizable(final TextView textView, int maxLength, String expandText, boolean viewMore) {
        final CharSequence text = textView.getText();
        // Leaves the view untouched when viewMore is false or the text already fits, for example
        // 80 characters with maxLength 100.
        if (!viewMore || text.length() <= maxLength) {
            return;
        }
        // With 250 characters, maxLength 100 and a 9-character expandText, the short text is 109
        // long and the span covers indexes 100 to 109.
        SpannableStringBuilder shortText = new SpannableStringBuilder(text.subSequence(0, maxLength)).append(expandText);
        shortText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The full text was captured before setText replaced it, so one tap restores it
                // and drops the link.
                textView.setText(text);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(isUnderline);
                paint.setColor(color);
            }
        }, maxLength, shortText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(shortText);
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
