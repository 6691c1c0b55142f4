/*
 * Full-width dialog that shows a venue name, address and service name, with positive and negative
 * buttons whose click handlers the caller attaches. The layout is inflated in the constructor, so
 * the two builder-style setters find the buttons at once and can be chained before show();
 * onCreate then fills the three labels. Neither button closes the dialog by itself, so a handler
 * has to call dismiss if the dialog should close.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;

public class CheckInDialog extends Dialog {

  String serviceName;
  String providerName;
  String startDate;
  String venueName;
  String venueAddress;

  public CheckInDialog(Context context,String venueName, String venueAddress, String serviceName, String providerName, String startDate) {
    super(context, R.style.big_dialog);
    setContentView(R.layout.checkin_dialog);
    this.venueName = venueName;
    this.venueAddress = venueAddress;
    this.providerName = providerName;
    this.startDate = startDate;
    this.serviceName = serviceName;
  }

  /**
   * Works before show() only because setContentView already ran in the constructor; returns this
   * so calls can be chained.
   */
  public CheckInDialog setPositiveListener(View.OnClickListener onClick){
    findViewById(R.id.positive_button).setOnClickListener(onClick);
    return this;
  }

  public CheckInDialog setNegativeListener(View.OnClickListener onClick){
    findViewById(R.id.negative_button).setOnClickListener(onClick);
    return this;
  }

  /**
   * Fills the labels from the constructor's values, then stretches the window to the screen's full
   * width.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TextView venueName_txv = (TextView)findViewById(R.id.venue_name);
    TextView serviceName_txv = (TextView)findViewById(R.id.service_name);
    TextView venueAddress_txv = (TextView)findViewById(R.id.venue_address);

    venueName_txv.setText(venueName);
    venueAddress_txv.setText(venueAddress);
    serviceName_txv.setText(serviceName);

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(this.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(lp);

  }

}
