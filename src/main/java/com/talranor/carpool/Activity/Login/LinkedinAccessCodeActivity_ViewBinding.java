/*
 * Binds the WebView with id wv into LinkedinAccessCodeActivity.webView and clears it again on
 * unbind.
 */
package com.talranor.carpool.Activity.Login;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class LinkedinAccessCodeActivity_ViewBinding implements Unbinder {
  private LinkedinAccessCodeActivity target;

  public LinkedinAccessCodeActivity_ViewBinding(LinkedinAccessCodeActivity target, View source) {
    this.target = target;

    // Throws if the layout has no wv view of type WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    LinkedinAccessCodeActivity target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
