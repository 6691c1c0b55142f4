/*
 * Binds the message EditText and the separator line of a MessageInputLayoutView by id, throwing if
 * either is missing, and nulls both on unbind.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class MessageInputLayoutView_ViewBinding implements Unbinder {
  private MessageInputLayoutView target;

  public MessageInputLayoutView_ViewBinding(MessageInputLayoutView target) {
    this(target, target);
  }

  /**
   * The one-argument constructor passes the target as the source, so the ids are found within the
   * view itself.
   */
  public MessageInputLayoutView_ViewBinding(MessageInputLayoutView target, View source) {
    this.target = target;

    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", EditText.class);
    target.separatorLine = Utils.findRequiredView(source, R.id.separator_line, "field 'separatorLine'");
  }

  @Override
  public void unbind() {
    MessageInputLayoutView target = this.target;
    // A second unbind throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageInput = null;
    target.separatorLine = null;
  }
}
