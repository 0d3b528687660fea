/*
 * Binds the alert's description, cancel and confirm views to its fields by ID, and nulls them on
 * unbind; unbind works once and throws on a second call.
 */
package com.velmero.walker.common.alert;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmero.walker.R;

public class SimpleAlert_ViewBinding implements Unbinder {
  private SimpleAlert target;

  public SimpleAlert_ViewBinding(SimpleAlert target) {
    // Searches the dialog window's decor view, so the content layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public SimpleAlert_ViewBinding(SimpleAlert target, View source) {
    this.target = target;

    // A missing ID or a view of another type stops binding with an exception naming the field.
    target.desc = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'desc'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleAlert target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the guard instead of clearing the fields
    // twice.
    this.target = null;

    target.desc = null;
    target.cancelButton = null;
    target.confirmButton = null;
  }
}
