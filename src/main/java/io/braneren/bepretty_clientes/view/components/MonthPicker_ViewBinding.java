/*
 * Binds a MonthPicker's month label and underline by id, and sends clicks on the month container
 * to handleMonthPicker through a debouncing listener. The container is kept in a private field
 * because the picker has no field for it, and unbind needs it to remove the listener.
 */
package io.braneren.bepretty_clientes.view.components;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;

public class MonthPicker_ViewBinding implements Unbinder {
  private MonthPicker target;

  private View view2131231186;

  public MonthPicker_ViewBinding(MonthPicker target) {
    this(target, target);
  }

  public MonthPicker_ViewBinding(final MonthPicker target, View source) {
    this.target = target;

    target.mMonthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'mMonthPicker'", TextView.class);
    target.monthUnderline = Utils.findRequiredView(source, R.id.separator_line, "field 'monthUnderline'");
    View view;
    // Bound only for its click; a missing container id throws here.
    view = Utils.findRequiredView(source, R.id.monthPickerContainer, "method 'handleMonthPicker'");
    view2131231186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleMonthPicker();
      }
    });
  }

  @Override
  public void unbind() {
    MonthPicker target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthPicker = null;
    target.monthUnderline = null;

    view2131231186.setOnClickListener(null);
    view2131231186 = null;
  }
}
