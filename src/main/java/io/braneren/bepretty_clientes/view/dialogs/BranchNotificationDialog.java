/*
 * Transparent-background, full-width dialog that shows a notification message with an optional
 * round image loaded from a URL. The inApp flag chooses between a single done button and a row
 * holding dismiss and see-more buttons. Callers register the see-more and dismiss callbacks
 * through the two setters before the dialog is first created, because onCreate reads those fields
 * once. Every dismissal, from a button or from Dialog's own cancel path, reaches the dismiss
 * callback when one was registered.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.Utils;
import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.graphics.CircleTransform;
import io.braneren.bepretty_clientes.view.util.CircularImageView;

public class BranchNotificationDialog extends Dialog {

  String mMessage;
  String mImageUrl;
  View.OnClickListener mOnClickListener;
  /**
   * Typed as a click listener rather than a dialog dismiss listener; it is called with the
   * window's decor view when the dialog is dismissed.
   */
  View.OnClickListener mOnDismissListener;

  /**
   * True shows the dismiss / see-more row; false shows only the done button.
   */
  boolean inApp;


  public BranchNotificationDialog(Context context, String message, String imageUrl, boolean inApp) {
    super(context, R.style.big_dialog);
    setContentView(R.layout.branch_notification_dialog);
    // A transparent window background lets the layout's own shape show instead of the default
    // dialog frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    mMessage = message;
    mImageUrl = imageUrl;
    this.inApp = inApp;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CircularImageView image_image = (CircularImageView)findViewById(R.id.notification_image);
    View default_icon = (View)findViewById(R.id.default_icon);
    View doneBtn = findViewById(R.id.doneButton);
    TextView message_txv = (TextView)findViewById(R.id.message);

    View inAppButtons = (View)findViewById(R.id.inAppButtons);
    View dismissButton = (View) findViewById(R.id.dismissButton);
    View seeMoreButton = (View)findViewById(R.id.goToButton);

    // Only one of the two button groups is visible at a time.
    if(inApp){
      doneBtn.setVisibility(View.GONE);
      inAppButtons.setVisibility(View.VISIBLE);
    }else{
      doneBtn.setVisibility(View.VISIBLE);
      inAppButtons.setVisibility(View.GONE);
    }


    message_txv.setText(mMessage);

    // With an image, the default icon is hidden and the message gets a 30 dp top margin, for
    // example 60 px on a screen with density 2, the float being truncated to int.
    if(mImageUrl != null){
      default_icon.setVisibility(View.GONE);
      float margin = Utils.dpToPx(30, getContext());
      LinearLayout.LayoutParams params =
              (LinearLayout.LayoutParams) message_txv.getLayoutParams();
      params.topMargin = (int)margin;
      message_txv.setLayoutParams(params);
      // Picasso loads the image asynchronously, so the dialog appears before the picture arrives.
      Picasso.with(getContext()).load(mImageUrl)
              .transform(new CircleTransform(136,136,getContext())).into(image_image);
    }else{
      image_image.setVisibility(View.GONE);
    }

    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // dismiss() notifies mOnDismissListener through the dialog's dismiss listener set below.
        dismiss();
      }
    });

    dismissButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // Registered through super because this class's own setOnDismissListener only stores a click
    // listener; with no callback set, no dismiss listener is installed.
    if(mOnDismissListener != null){
      super.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          mOnDismissListener.onClick(getWindow().getDecorView());
        }
      });
    }

    // Without a see-more callback the button is hidden, so in-app mode then shows only dismiss.
    if(mOnClickListener != null){
      seeMoreButton.setOnClickListener(mOnClickListener);
    }else{
      seeMoreButton.setVisibility(View.GONE);
    }

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

    lp.copyFrom(this.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(lp);

  }


  /**
   * Must be called before the dialog is shown for the first time; onCreate reads the field only
   * once.
   */
  public void setOnSeeMoreListener(View.OnClickListener onClickListener){
    mOnClickListener = onClickListener;
  }

  /**
   * Overloads, rather than overrides, Dialog's method of the same name; like the see-more setter,
   * it only takes effect if called before onCreate.
   */
  public void setOnDismissListener(View.OnClickListener onClickListener){
    mOnDismissListener = onClickListener;
  }

}
