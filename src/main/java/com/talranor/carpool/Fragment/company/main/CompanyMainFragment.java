/*
 * Hosts the company section as a tabbed ViewPager whose pages depend on the session user: a login
 * page when the user has no user name, an email page when the user has no company id, and
 * otherwise five company pages. onCreateView inflates the layout, binds the views and builds the
 * adapter over the shared titles and fragments lists; reload clears and refills those same lists,
 * then notifies the adapter. onResume registers a ForwardingReceiver for four login-state actions,
 * and handleIntent looks up each received action in actionHandlers, whose listeners call reload.
 * The host activity must implement OnFragmentInteractionListener; it is told of the fragment on
 * attach and of each selected page.
 */
package com.talranor.carpool.Fragment.company.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.company.CompanyMainListener;
import com.talranor.carpool.Fragment.company.EmailFragment;
import com.talranor.carpool.Fragment.company.LoginFragment;
import com.talranor.carpool.Fragment.company.carpool.CompanyCarpools;
import com.talranor.carpool.Fragment.company.circle.CompanyCircle;
import com.talranor.carpool.Fragment.company.invite.CompanyInvite;
import com.talranor.carpool.Fragment.company.members.CompanyMembers;
import com.talranor.carpool.Fragment.company.settings.CompanySettings;
import com.talranor.carpool.Reciever.relay.delta.ForwardingReceiver;
import com.talranor.carpool.adapter.TabFragmentAdapter;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.helpers.UserUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyMainFragment extends Fragment implements ViewPager.OnPageChangeListener, ForwardingReceiver.ReceiveListener {

  /**
   * Broadcast action strings. Each one is both added to the IntentFilter in onResume and used as a
   * key in actionHandlers, so the two lists must stay in step.
   */
  public static String loggedInAction = "com.talranor.carpool.Fragment.Company.LOGGED_IN";
  public static String loggedOutAction = "com.talranor.carpool.Fragment.Company.LOGGED_OUT";
  public static String companyLoggedOutAction = "com.talranor.carpool.Fragment.Company.COMPANY_LOGGED_OUT";
  public static String companyConfirmAction = "com.talranor.carpool.Fragment.Company.COMPANY_CONFIRM";
  @BindView(R.id.viewpager)
  ViewPager mViewPager;
  @BindView(R.id.tab_layout)
  TabLayout mTabLayout;
  Unbinder unbinder;
  FragmentManager childFragmentManager;
  /**
   * Parallel lists: the entry at index i in titles names the page at index i in fragments.
   * refreshTabs refills these same list objects in place before reload notifies the adapter built
   * from them.
   */
  ArrayList<String> titles = new ArrayList<>();
  ArrayList<Fragment> fragments = new ArrayList<>();
  TabFragmentAdapter pagerAdapter;
  View rootView;
  Context context;
  /**
   * Maps a broadcast action to the listener that handles it. It is filled in onResume, and
   * repeated resumes replace the entries under the same keys.
   */
  HashMap<String, CompanyMainListener> actionHandlers = new HashMap<>();
  /**
   * Recreated on every onResume. The previous instance is passed to ViewUtils.unregisterReceiver
   * before a new one replaces it in this field.
   */
  ForwardingReceiver loginStateReceiver;
  private OnFragmentInteractionListener listener;

  public static CompanyMainFragment newInstance() {
    return new CompanyMainFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    ViewUtils.removeFromParent(rootView);
    rootView = inflater.inflate(R.layout.fragment_company, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    // The application context is stored so that receiver registration in onResume and
    // unregistration in onDestroy use the same context object.
    context = getActivity().getApplicationContext();
    childFragmentManager = getChildFragmentManager();
    // Must come after ButterKnife.bind, because setupViewPager uses mViewPager and mTabLayout, and
    // refreshTabs may change the tab layout's visibility.
    setupViewPager();
    return rootView;
  }

  /**
   *******************************************************
   * ViewPager page change callbacks
   ********************************************************
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Reports the page the user switched to so the host activity can show it; listener is set in
   * onAttach. Errors are printed and sent to Crashlytics rather than thrown.
   */
  @Override
  public void onPageSelected(int position) {
    try {
      listener.showFragment(pagerAdapter.getItem(position));
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

  /**
   * Returns the fragment at the pager's current index. It needs mViewPager to be bound, which
   * holds between onCreateView and onDestroyView.
   */
  public Fragment getCurrentFragment() {
    return pagerAdapter.getItem(mViewPager.getCurrentItem());
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * The cast checks that the host implements OnFragmentInteractionListener; if it does not, a
   * ClassCastException naming the context is thrown. If the cast succeeds, the host receives this
   * fragment through registerFragment.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      listener = (OnFragmentInteractionListener) context;
      listener.registerFragment(this);
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  /**
   * ViewPager setup
   */
  private void setupViewPager() {
    // refreshTabs fills the lists before the adapter is created, so the first pages shown match
    // the current session user.
    refreshTabs();
    pagerAdapter = new TabFragmentAdapter(childFragmentManager, fragments, titles);
    mViewPager.setAdapter(pagerAdapter);
    // A limit of 4 keeps up to four pages on each side of the current one alive. With at most five
    // pages, every company page stays created wherever the user is.
    mViewPager.setOffscreenPageLimit(4);
    mTabLayout.setupWithViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(this);
  }

  /**
   * Chooses the tabs from the session user. For example, a user with a user name and an empty
   * company id gets the single Email tab; one with a non-empty company id gets five tabs; one
   * without a user name gets the Login tab with the tab strip hidden.
   */
  private void refreshTabs() {
    titles.clear();
    fragments.clear();
    User account = SessionManager.getUser(context);
    if (UserUtils.hasUserName(account)) {
      addTabsForAccount(account);
    } else {
      addLoginTab();
    }
  }

  /**
   * A single login page needs no tab strip, so it is hidden. Returns true, as the other add
   * methods do.
   */
  private boolean addLoginTab() {
    titles.add(getString(R.string.login_small));
    mTabLayout.setVisibility(View.GONE);
    fragments.add(LoginFragment.newInstance());
    return true;
  }

  private boolean addTabsForAccount(User account) {
    // getCompanyId() must be non-null here. An empty id selects the Email page; any other value
    // selects the company pages.
    return account.getCompanyId().isEmpty() ? addEmailTab() : addCompanyTabs();
  }

  /**
   * Leaves mTabLayout's visibility as it was before this refresh.
   */
  private boolean addEmailTab() {
    fragments.add(EmailFragment.newInstance());
    titles.add(getString(R.string.action_email));
    return true;
  }

  /**
   * Fragments and titles are added in the same order, so carpools, members, invite, settings and
   * circle line up index by index.
   */
  private boolean addCompanyTabs() {
    mTabLayout.setVisibility(View.VISIBLE);
    fragments.add(CompanyCarpools.newInstance());
    fragments.add(CompanyMembers.newInstance());
    fragments.add(CompanyInvite.newInstance());
    fragments.add(CompanySettings.newInstance());
    fragments.add(new CompanyCircle());
    titles.add(getString(R.string.carpools));
    titles.add(getString(R.string.members));
    titles.add(getString(R.string.invite_small));
    titles.add(getString(R.string.action_settings));
    titles.add(getString(R.string.company_circle));
    return true;
  }

  /**
   * Called by the action listeners when a broadcast arrives. It needs onCreateView to have run,
   * since refreshTabs may touch mTabLayout and pagerAdapter must exist.
   */
  public void reload() {
    refreshTabs();
    pagerAdapter.notifyDataSetChanged();

  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Handlers are rebuilt on every resume, and put replaces earlier entries for the same action.
    // CompanyConfirmListener receives the application context stored in onCreateView.
    actionHandlers.put(loggedInAction, new LoggedInListener());
    actionHandlers.put(companyConfirmAction, new CompanyConfirmListener(context));
    actionHandlers.put(loggedOutAction, new LoggedOutListener());
    actionHandlers.put(companyLoggedOutAction, new CompanyLoggedOutListener());
    // On the first resume loginStateReceiver is still null when it is passed here.
    ViewUtils.unregisterReceiver(context, loginStateReceiver);
    loginStateReceiver = new ForwardingReceiver(this);
    // The filter lists the same four actions that are used as keys in actionHandlers.
    IntentFilter filter = new IntentFilter();
    filter.addAction(loggedInAction);
    filter.addAction(companyConfirmAction);
    filter.addAction(loggedOutAction);
    filter.addAction(companyLoggedOutAction);
    context.registerReceiver(loginStateReceiver, filter);
  }

  @Override
  public void handleIntent(Context context, Intent intent) {
    try {
      // An action with no entry in the map gives null. The resulting NullPointerException is
      // caught and printed below, as is any exception from the listener.
      actionHandlers.get(intent.getAction()).onLoginStateChanged(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroyView() {
    try {
      super.onDestroyView();
      // Unbinding nulls mViewPager and mTabLayout. If it runs a second time, the
      // IllegalStateException it throws is swallowed by this catch.
      unbinder.unbind();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unregisters the login state receiver
   */
  @Override
  public void onDestroy() {
    // The receiver is unregistered here rather than in onPause, so broadcasts keep reaching
    // handleIntent while the fragment is paused.
    try {
      ViewUtils.unregisterReceiver(context, loginStateReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * Implemented by the host activity. showFragment is called for each selected page, and
   * registerFragment once per attach.
   */
  public interface OnFragmentInteractionListener {
    void showFragment(Fragment fragment);

    void registerFragment(Fragment fragment);
  }
}
