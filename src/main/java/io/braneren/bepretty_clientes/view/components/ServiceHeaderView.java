/*
 * Inflates a service header layout and lets ButterKnife fill its public view fields through the
 * generated binding class, so those fields are usable only after init has run. Each setter first
 * writes a fallback (a placeholder string or a hidden time row) and then overwrites it when the
 * input holds real data.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.util.ReadMoreSpannable;

public class ServiceHeaderView extends LinearLayout {

    View mView;
    public TextView serviceName;
    public TextView serviceDuration;
    public TextView serviceDescription;
    public ImageView timeLogo;
    public ViewGroup serviceTimeContainer;

    public ServiceHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ServiceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mView = inflate(getContext(), R.layout.service_header_layout, this);
        // Must follow inflate, because the binding looks up the child views inside mView.
        ButterKnife.bind(this, mView);
    }

    public void setServiceName(String serviceNameStr) {
        serviceName.setText(getResources().getString(R.string.no_information_str));
        if (serviceNameStr != null && !serviceNameStr.isEmpty()) {
            serviceName.setText(serviceNameStr);
        }
    }

    /**
     * Null or -1 keeps the time row hidden. For example, 45 shows the row with the text "45 min".
     */
    public void setServiceDuration(Integer serviceDurationLong) {
        serviceTimeContainer.setVisibility(GONE);
        if (serviceDurationLong != null && serviceDurationLong != -1) {
            serviceTimeContainer.setVisibility(VISIBLE);
            serviceDuration.setText(serviceDurationLong + " min");
        }
    }

    public void setServiceDescription(String serviceDescriptionStr) {
        serviceDescription.setText(getResources().getString(R.string.no_information_str));
        if (serviceDescriptionStr != null && !serviceDescriptionStr.isEmpty()) {
            serviceDescription.setText(serviceDescriptionStr);
            // The read-more span is applied only to real descriptions, never to the placeholder
            // text.
            new ReadMoreSpannable(false, getResources().getColor(R.color.brand))
                    .makeTextViewResizable(serviceDescription, 100, "... ver m\u00e1s", true);
        }
    }
}
