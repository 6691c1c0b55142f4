/*
 * Binds the five view fields of a VenueCommentsAdapter.ViewHolder to child views of a source view
 * by resource id, and clears them again on unbind. The constructor fills every field at once.
 * unbind can succeed only once, because it nulls its own target before clearing the fields.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;

public class VenueCommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VenueCommentsAdapter.ViewHolder target;

  public VenueCommentsAdapter$ViewHolder_ViewBinding(VenueCommentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when source has no view with this id or the
    // view is of another class, and the quoted text names the field in that message.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userCommentAvatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.commentDate, "field 'commentDate'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.commentContent, "field 'commentContent'", TextView.class);
    target.customStaticRatingBar = Utils.findRequiredViewAsType(source, R.id.commentRating, "field 'customStaticRatingBar'", CustomStaticRatingBar.class);
  }

  @Override
  public void unbind() {
    VenueCommentsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws here instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.userName = null;
    target.commentDate = null;
    target.commentContent = null;
    target.customStaticRatingBar = null;
  }
}
