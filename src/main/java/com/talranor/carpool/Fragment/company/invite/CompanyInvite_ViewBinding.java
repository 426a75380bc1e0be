/*
 * Binds the four share rows of the invite fragment by id and attaches a debounced click listener
 * to each one that calls its matching handler. Each row is looked up once, cast to LinearLayout
 * for its field and remembered for later cleanup. unbind nulls the target and the fields and
 * removes all four listeners; a second call throws.
 */
package com.talranor.carpool.Fragment.company.invite;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class CompanyInvite_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value marks the bindings as already released.
   */
  private CompanyInvite target;

  /**
   * The four row views are kept only so that unbind can remove their listeners.
   */
  private View viewFbLayout;

  private View viewLinkedinLayout;

  private View viewWhatsappLayout;

  private View viewMoreLayout;

  public CompanyInvite_ViewBinding(final CompanyInvite target, View source) {
    this.target = target;

    View view;
    // A missing or wrong-typed view fails here with a message naming both the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.fb_layout, "field 'fbLayout' and method 'OnFbLayoutClick'");
    target.fbLayout = Utils.castView(view, R.id.fb_layout, "field 'fbLayout'", LinearLayout.class);
    viewFbLayout = view;
    // The debouncing listener ignores rapid repeat clicks and forwards the rest to the fragment's
    // Facebook handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnFbLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedin_layout, "field 'linkedinLayout' and method 'OnLinkedinLayoutClick'");
    target.linkedinLayout = Utils.castView(view, R.id.linkedin_layout, "field 'linkedinLayout'", LinearLayout.class);
    viewLinkedinLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnLinkedinLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_layout, "field 'whatsappLayout' and method 'OnWhatsAppLayoutClick'");
    target.whatsappLayout = Utils.castView(view, R.id.whatsapp_layout, "field 'whatsappLayout'", LinearLayout.class);
    viewWhatsappLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnWhatsAppLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_layout, "field 'moreLayout' and method 'OnMoreLayoutClick'");
    target.moreLayout = Utils.castView(view, R.id.more_layout, "field 'moreLayout'", LinearLayout.class);
    viewMoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnMoreLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    CompanyInvite target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so a second call fails at the check above.
    this.target = null;

    target.fbLayout = null;
    target.linkedinLayout = null;
    target.whatsappLayout = null;
    target.moreLayout = null;

    // Detaches each listener so the rows no longer call into the fragment.
    viewFbLayout.setOnClickListener(null);
    viewFbLayout = null;
    viewLinkedinLayout.setOnClickListener(null);
    viewLinkedinLayout = null;
    viewWhatsappLayout.setOnClickListener(null);
    viewWhatsappLayout = null;
    viewMoreLayout.setOnClickListener(null);
    viewMoreLayout = null;
  }
}
