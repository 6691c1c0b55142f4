/*
 * ButterKnife binding for SelectableLine: it assigns the six annotated fields from views found by
 * id and sends clicks on both the main container and the checkbox to the target's onClick. The two
 * clickable views are kept so unbind can detach their listeners after clearing the fields; unbind
 * may run only once.
 */
package io.braneren.bepretty_clientes.view.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.interfaces.CheckBoxWidget;

public class SelectableLine_ViewBinding implements Unbinder {
  private SelectableLine target;

  private View mainContainerView;

  private View checkBoxView;

  @UiThread
  public SelectableLine_ViewBinding(SelectableLine target) {
    this(target, target);
  }

  @UiThread
  public SelectableLine_ViewBinding(final SelectableLine target, View source) {
    this.target = target;

    View view;
    target.buttonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'buttonImage'", ImageView.class);
    // This view serves as both a field and a click source, so it is looked up once and then cast;
    // the message names both uses.
    view = Utils.findRequiredView(source, R.id.main_container, "field 'mainLayout' and method 'onClick'");
    // castView throws if the view found is not a ViewGroup.
    target.mainLayout = Utils.castView(view, R.id.main_container, "field 'mainLayout'", ViewGroup.class);
    mainContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onClick'");
    // Casting to the CheckBoxWidget interface fails at bind time if the view with this id does not
    // implement it.
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBoxWidget.class);
    checkBoxView = view;
    // Both listeners call the same onClick, so a tap on either one toggles the line once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    // Assigned as a plain View with no type check.
    target.separatorLine = Utils.findRequiredView(source, R.id.separator_line, "field 'separatorLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectableLine target = this.target;
    // A null target marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonImage = null;
    target.mainLayout = null;
    target.checkBox = null;
    target.image = null;
    target.label = null;
    target.separatorLine = null;

    // Clearing the listeners stops both views from calling onClick on the target after unbinding.
    mainContainerView.setOnClickListener(null);
    mainContainerView = null;
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
  }
}
