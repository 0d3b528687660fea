/*
 * Binds the web-view activity's toolbar, web view and network-error views to its fields by view
 * ID, and clears those fields on unbind. Each binding object serves one activity, and unbind can
 * run once; a second call throws because the target has already been set to null.
 */
package com.velmero.walker.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmero.walker.R;

public class GeneralWebViewActivity_ViewBinding implements Unbinder {
  private GeneralWebViewActivity target;

  public GeneralWebViewActivity_ViewBinding(GeneralWebViewActivity target) {
    // Looks up views under the window's decor view, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public GeneralWebViewActivity_ViewBinding(GeneralWebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing or the view has
    // another type, so the layout must contain all six views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", FrameLayout.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbarBack, "field 'toolbarBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.networkErrorButton = Utils.findRequiredViewAsType(source, R.id.networkErrorButton, "field 'networkErrorButton'", Button.class);
    target.networkErrorLayer = Utils.findRequiredViewAsType(source, R.id.networkErrorLayer, "field 'networkErrorLayer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GeneralWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat unbind hit the guard and throw.
    this.target = null;

    target.toolbar = null;
    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.webView = null;
    target.networkErrorButton = null;
    target.networkErrorLayer = null;
  }
}
