/*
 * Shows one button that opens the login screen, and logs a screen event each time the fragment
 * resumes. The button is bound in onCreateView and unbound in onDestroyView. context is taken from
 * the activity when the view is created, so the click handler depends on onCreateView having run.
 */
package com.talranor.carpool.Fragment.company;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.BaseFragment;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

/**
 * Fragment with a button that opens the login screen.
 */
public class LoginFragment extends BaseFragment
{
    @BindView(R.id.login_btn)
    Button loginBtn;

    Context context;
    Unbinder unbinder;
    View rootView;

    public LoginFragment()
    {
    }

    public static LoginFragment newInstance()
    {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Detaches a root from an earlier view creation before the layout is inflated again.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity();

        return rootView;
    }

    @OnClick(R.id.login_btn)
    public void onLoginBtnClick()
    {
        Navigator.openLogin(context, true, R.string.company_screen_login_click);
    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();

            // Exceptions here, including any from super.onResume, are printed and swallowed.
            AppLogger.trackResourceEvent(context, R.string.company_login_screen);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            super.onDestroyView();

            // Unbinding clears loginBtn and its click listener. A second unbind throws, and the
            // catch swallows it.
            unbinder.unbind();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
