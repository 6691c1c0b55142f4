/*
 * Builds a compound button from app_integration_layout that shows an icon and a label read from
 * the appIcon and appName XML attributes. Every constructor runs init, which inflates the layout
 * into this view, has ButterKnife fill the child fields, and then reads the attributes into them.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

public class AppIntegrationButton extends RelativeLayout {

    ImageView appThumbnail;
    TextView appName;
    LinearLayout mainLayout;
    View mView;

    /**
     * This constructor runs init without attributes.
     */
    public AppIntegrationButton(Context context) {
        super(context);
        init(context, null);
    }

    public AppIntegrationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AppIntegrationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mView = inflate(getContext(), R.layout.app_integration_layout, this);
        // This must run before the attribute reads below, because appThumbnail and appName stay
        // null until AppIntegrationButton_ViewBinding assigns them.
        ButterKnife.bind(this, mView);

        // add icon to icon layout
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.appIcon});
        a.getResourceId(0, -1);
        // With no appIcon attribute, or with null attrs, the drawable is null and the thumbnail
        // gets no background.
        Drawable drawable = a.getDrawable(0);
        appThumbnail.setBackground(drawable);
        a.recycle();

        // add name to icon description layout
        a = context.obtainStyledAttributes(attrs, new int[]{R.attr.appName});
        a.getResourceId(0, -1);
        String name = a.getString(0);
        appName.setText(name);
        a.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are handled by the inner main_layout instead of this view, so a listener set on
        // the button fires for taps on that layout.
        mainLayout.setOnClickListener(listener);
    }
}
