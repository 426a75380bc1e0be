/*
 * A checkbox that limits a search to colleagues from the user's company. bind stores the
 * FilterListener, hides the whole view when the session has no company name, then sets the box
 * from SearchFilter.sameCompanyOnly. Each change of the box's state reaches the listener through
 * onColleagueToggled, after a report to AppLogger.
 */
package com.talranor.carpool.utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.FilterListener;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.SearchFilter;
import com.talranor.carpool.session.SessionManager;

public class SearchInMyCompanyView extends RelativeLayout
        implements CompoundButton.OnCheckedChangeListener {
    Context context;
    FilterListener filter;
    CheckBox colleagueCheckBox;


    public SearchInMyCompanyView(Context context) {
        super(context);
        initView(context);
    }

    public SearchInMyCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchInMyCompanyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context){
        this.context = context;
        inflate(this.context, R.layout.search_in_company_view, this);
        colleagueCheckBox = (CheckBox) findViewById(R.id.search_in_company_checkbox);
        colleagueCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * hide search in company if user has no company name
     */
    private void hideIfNoCompany(){

        String companyName = SessionManager
                .getInstance(context)
                .getCompanyName();
        // A null name and an empty name both hide the view. Nothing here makes it visible again.
        if (companyName==null || companyName.isEmpty())
            setVisibility(View.GONE);
    }

    public void bind(FilterListener filter, SearchFilter input) {

        this.filter = filter;
        this.hideIfNoCompany();
        // This runs after filter is assigned because setChecked fires onCheckedChanged whenever
        // the state changes, and that calls the listener.
        colleagueCheckBox.setChecked(input.sameCompanyOnly);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the company checkbox registers this view as its listener, so any other id falls
        // through without effect.
        switch (buttonView.getId()) {
            case R.id.search_in_company_checkbox:
                onColleagueToggled(isChecked);
                break;
        }

    }

    public void onColleagueToggled(boolean isChecked) {
        AppLogger.logResourceError(R.string.filter_your_colleague_checkbox, context);

            filter.setSameCompanyOnly(isChecked);
    }
}
