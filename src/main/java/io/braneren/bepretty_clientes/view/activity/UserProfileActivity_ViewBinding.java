/*
 * Binds a UserProfileActivity's view fields by looking up each ID under a root view, and attaches
 * a debounced click listener to the edit-picture view that calls the activity's
 * onClickEditProfilePicture. The binding keeps its own reference to that view so that unbind can
 * null the activity's fields and still detach the listener.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.BePrettyMaterialViewPager;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  private View editPictureView;

  /**
   * Uses the window's decor view as the lookup root, so the views must already be in the window
   * when this runs.
   */
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.materialViewPager, "field 'pager'", BePrettyMaterialViewPager.class);
    view = Utils.findRequiredView(source, R.id.edit_picture, "field 'editProfilePictureButton'");
    target.editProfilePictureButton = view;
    // Kept separately because unbind nulls the activity's field but still needs this view to
    // remove its listener.
    editPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditProfilePicture();
      }
    });
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePicture'", ImageView.class);
    target.uploadAvatarProgress = Utils.findRequiredView(source, R.id.uploadAvatarProgress, "field 'uploadAvatarProgress'");
    target.bluredImage = Utils.findRequiredViewAsType(source, R.id.blured_image, "field 'bluredImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.editProfilePictureButton = null;
    target.profilePicture = null;
    target.uploadAvatarProgress = null;
    target.bluredImage = null;

    editPictureView.setOnClickListener(null);
    editPictureView = null;
  }
}
