/*
 * Shows the company logout page, one of the tabs in CompanyMainFragment. onCreateView inflates the
 * layout, binds logoutButton (whose click runs onLogoutBtnClick) and reads the session user. A
 * click calls LogoutHandler.clearCompany with the company_logout string and an empty completion
 * callback, and onDestroyView unbinds the views.
 */
package com.talranor.carpool.Fragment.company.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.LogoutCallback;
import com.talranor.carpool.feedback.LogoutHandler;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.ViewUtils;

public class CompanySettings extends Fragment {


  /**
   * The session user, read again on each onCreateView.
   */
  User account;
  @BindView(R.id.logout_button)
  Button logoutButton;
  Context context;
  View rootView;
  Unbinder unbinder;

  public static CompanySettings newInstance() {
    return new CompanySettings();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    ViewUtils.removeFromParent(rootView);
    rootView = inflater.inflate(R.layout.comapny_logout, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    // The activity itself, not its application context, is stored here and is passed to
    // LogoutHandler together with getActivity().
    context = getActivity();
    account = SessionManager.getUser(context);

    return rootView;
  }

  @OnClick(R.id.logout_button)
  public void onLogoutBtnClick() {
    logout();
  }


  public void logout() {
    // The completion callback is empty, so this fragment changes nothing itself after clearCompany
    // finishes.
    new LogoutHandler(getActivity(), context).clearCompany(new LogoutCallback() {
      @Override
      public void onComplete() {

      }
    },R.string.company_logout);
  }


  @Override
  public void onDestroyView() {
    try {
      super.onDestroyView();
      // The catch also absorbs the IllegalStateException that unbind throws if the bindings were
      // already cleared.
      unbinder.unbind();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
