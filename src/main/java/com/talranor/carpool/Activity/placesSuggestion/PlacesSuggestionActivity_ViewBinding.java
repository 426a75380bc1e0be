/*
 * ButterKnife binding for PlacesSuggestionActivity. The constructor looks up the required views in
 * the source view, assigns them to the activity's fields and wires the clear icon's click to
 * onClearIvClick. unbind reverses all of that.
 */
package com.talranor.carpool.Activity.placesSuggestion;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

public class PlacesSuggestionActivity_ViewBinding implements Unbinder {
  private PlacesSuggestionActivity target;

  /**
   * Kept so unbind can detach the click listener set on the clear icon.
   */
  private View clearIconView;

  public PlacesSuggestionActivity_ViewBinding(final PlacesSuggestionActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the view is absent and names the field in its message.
    target.searchBarTv = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBarTv'", AutoCompleteTextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", ListView.class);
    target.searchBarTvNote = Utils.findRequiredViewAsType(source, R.id.tv, "field 'searchBarTvNote'", TextView.class);
    View clearView = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearAllIv' and method 'onClearIvClick'");
    target.clearAllIv = Utils.castView(clearView, R.id.clear_iv, "field 'clearAllIv'", ImageView.class);
    clearIconView = clearView;
    // Clicks go through a debouncing listener that filters rapid repeats before calling
    // onClearIvClick.
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    PlacesSuggestionActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBarTv = null;
    target.listView = null;
    target.searchBarTvNote = null;
    target.clearAllIv = null;

    clearIconView.setOnClickListener(null);
    clearIconView = null;
  }
}
