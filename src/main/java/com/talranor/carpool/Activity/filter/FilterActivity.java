/*
 * Lets the user choose carpool search filters and narrows a list of rides by them. The ride list
 * and current SearchFilter come from a static SearchCallback that callers set with setFilterSource
 * before starting the screen. The custom filter views report choices through the FilterListener
 * setters, which update plain fields here. The Reset and Apply buttons run FilterAction objects
 * looked up by button id. filterCarpools applies the date, regular, verified, company, car type
 * and driver/passenger filters in that order, removing rides from the carpools list in place.
 */
package com.talranor.carpool.Activity.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.filter.action.ApplyFilterAction;
import com.talranor.carpool.Activity.filter.action.FilterAction;
import com.talranor.carpool.Activity.filter.action.ResetFilterAction;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.search.SearchCallback;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.match.SearchFilter;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.CustomViews.DriverPassengerView;
import com.talranor.carpool.utils.CustomViews.OddEvenView;
import com.talranor.carpool.utils.CustomViews.RegularSpecificCarpoolView;
import com.talranor.carpool.utils.CustomViews.SearchInMyCompanyView;
import com.talranor.carpool.utils.CustomViews.SortCarpoolView;
import com.talranor.carpool.utils.CustomViews.VerifiedEmployeeView;
import com.talranor.carpool.utils.constants.CarTypeConstants;
import com.talranor.carpool.utils.filter.FilterDefaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class FilterActivity extends BaseAppCompatActivity implements View.OnClickListener, FilterListener {
    AppCompatActivity activity;

    DriverPassengerView driverPassengerView;
    RegularSpecificCarpoolView regularSpecificView;
    SortCarpoolView sortCarpoolView;

    CardView driverPassengerCard, oddEvenCarCard;
    VerifiedEmployeeView verifiedEmployeeView;
    SearchInMyCompanyView searchInCompanyView;
    OddEvenView oddEvenView;

    Button resetButton, applyButton;

    SearchFilter filterState;
    /**
     * Static so that the source set by setFilterSource is available when onCreate runs. It must be
     * set before this activity starts, because onCreate and selectDefaultFilter both read it.
     */
    static SearchCallback filterSource;
    ArrayList<Ride> carpools;
    Context context;
    /**
     * Cards switched by showOnlyView, so exactly one of the two is visible.
     */
    ArrayList<View> filterViews;
    /**
     * Maps a button id to the action it runs. The reset action is stored once in onCreate; the
     * apply action is rebuilt on every click.
     */
    HashMap<Integer, FilterAction> clickActions;


    // Filter state
    boolean verifiedOnly, sameCompanyOnly, sortByPrice, sortByStartTime;
    /**
     * Defaults that hold until loadFilterState copies the source's saved filter over them.
     */
    boolean regularOnly = true;
    String specificDate = "";
    String driverPassengerMode = DriverPassengerView.DRIVER_TAG;
    String carType = CarTypeConstants.ANY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.filter_carpools));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();
        activity = this;
        bindViews();
        filterState = new SearchFilter();

        // data source
        carpools = new ArrayList<Ride>();
        try {
            // If either call throws, the error goes to Crashlytics and the screen continues. The
            // screen then has whatever was loaded before the failure, for example an empty list
            // and a new SearchFilter.
            carpools.addAll(filterSource.getAllRides());
            filterState = filterSource.getFilter();
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // The views are bound to the filter state and its values are copied into fields before
        // selectDefaultFilter runs, because that step may then clear driverPassengerMode or
        // carType.
        initFilterViews();
        loadFilterState();

        // Must be filled before selectDefaultFilter, whose showOnlyView call walks this list.
        filterViews = new ArrayList<View>();
        filterViews.add(driverPassengerCard);
        filterViews.add(oddEvenCarCard);

        clickActions = new HashMap<Integer, FilterAction>();
        ResetFilterAction resetFilterAction = new ResetFilterAction(context);
        clickActions.put(R.id.reset_button, resetFilterAction);
        selectDefaultFilter();
    }

    private void loadFilterState() {
        verifiedOnly = filterState.verifiedOnly;
        sameCompanyOnly = filterState.sameCompanyOnly;
        regularOnly = filterState.regularOnly;
        sortByPrice = filterState.sortByPrice;
        sortByStartTime = filterState.sortByStartTime;
        specificDate = filterState.specificDate;
        driverPassengerMode = filterState.driverPassengerMode;
        carType = filterState.carType;
    }

    private void bindViews() {
        driverPassengerCard = (CardView)findViewById(R.id.driver_passenger_cv);
        oddEvenCarCard = (CardView)findViewById(R.id.odd_even_car_cv);
        verifiedEmployeeView = (VerifiedEmployeeView) findViewById(R.id.verified_employee_view);
        searchInCompanyView = (SearchInMyCompanyView) findViewById(R.id.search_in_company_view);
        oddEvenView = (OddEvenView) findViewById(R.id.odd_even_has_car_view);
        regularSpecificView = (RegularSpecificCarpoolView) findViewById(R.id.regular_specific_view);
        driverPassengerView = (DriverPassengerView) findViewById(R.id.driver_passenger_view);
        sortCarpoolView = (SortCarpoolView) findViewById(R.id.sort_carpool_view);
        resetButton = (Button) findViewById(R.id.reset_button);
        applyButton = (Button) findViewById(R.id.apply_button);
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    private void selectDefaultFilter() {
        // Shows the odd/even card when the source and destination names meet the default criteria,
        // otherwise the driver/passenger card. It then clears the field of the hidden filter so
        // only the visible one takes effect. Example: under default criteria carType is kept and
        // driverPassengerMode becomes empty.
        boolean isDefaultCriteria = FilterDefaults.isDefaultCriteria(filterSource.getDestinationName(), filterSource.getSourceName());
        View defaultFilterViewCard = isDefaultCriteria ? oddEvenCarCard : driverPassengerCard;
        showOnlyView(defaultFilterViewCard);

        // update filter member variables based on default
        driverPassengerMode = isDefaultCriteria ? "" : driverPassengerMode;
        carType = isDefaultCriteria ? carType : "";
    }

    void showOnlyView(View onlyVisibleView) {
        for (View eachView: filterViews) {
            // Compares by reference, so only the exact card passed in stays visible; views outside
            // filterViews are never touched.
            int visibility = (onlyVisibleView == eachView) ? View.VISIBLE : View.GONE;
            eachView.setVisibility(visibility);
        }
    }

    private void initFilterViews() {
        verifiedEmployeeView.bind(this, filterState);
        searchInCompanyView.bind(this, filterState);
        oddEvenView.bind(this, filterState);
        regularSpecificView.bind(this, activity, filterState);
        driverPassengerView.bind(this, filterState);
        sortCarpoolView.bind(this, filterState);
    }

    /**
     * Must be called before the activity starts; the source stays set in a static field across
     * instances.
     */
    public static void setFilterSource(SearchCallback filterSource) {
        FilterActivity.filterSource = filterSource;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.trackResourceEvent(context, R.string.filter_screen);
    }

    @Override
    public void setVerifiedOnly(boolean verifiedOnly) {
        this.verifiedOnly = verifiedOnly;
    }

    @Override
    public void setSameCompanyOnly(boolean sameCompanyOnly) {
        this.sameCompanyOnly = sameCompanyOnly;
    }

    @Override
    public void setDriverPassengerMode(String mode) {
        driverPassengerMode = mode;
        // Choosing driver or passenger clears the car type, so the two filters never both apply.
        carType = "";
    }

    @Override
    public void setCarType(String mode) {
        carType = mode;
        // The reverse of setDriverPassengerMode: choosing a car type clears the driver/passenger
        // mode.
        driverPassengerMode = "";
    }

    @Override
    public void setCarpoolDate(boolean regularOnly, String specificDate) {
        this.regularOnly = regularOnly;
        this.specificDate = specificDate;
    }

    @Override
    public void setSortByPrice(boolean sortByPrice) {
        this.sortByPrice = sortByPrice;
        // The two sort flags are kept opposite. Setting price true turns start time off, and
        // setting price false turns start time on.
        this.sortByStartTime = !sortByPrice;
    }

    @Override
    public void setSortByStartTime(boolean sortByStartTime) {
        this.sortByStartTime = sortByStartTime;
        this.sortByPrice = !sortByStartTime;
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity, and closeFilter then finishes again and sets the
        // slide-down exit animation.
        super.onBackPressed();
        closeFilter();
    }

    @Override
    public void onClick(View view) {
        // Rebuilt on each click so the apply action captures the latest field values, while the
        // reset action registered in onCreate is reused.
        clickActions.put(R.id.apply_button, new ApplyFilterAction(context, verifiedOnly, sameCompanyOnly,
                regularOnly, sortByPrice, sortByStartTime, specificDate, driverPassengerMode, carType));

        FilterAction filterAction = clickActions.get(view.getId());
        // Runs the action for the clicked button against the shared filter state and source.
        filterAction.apply(this, filterState, filterSource);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeFilter();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    public void closeFilter() {
        finish();
        // Called right after finish so the exit uses these slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.bottom_slide_in, R.anim.slide_out_down);
    }

    public ArrayList<Ride> filterCarpools(){
        // Order matters here. A specific date sets regularOnly to false, so the regular filter
        // then does nothing. A non-empty carType clears driverPassengerMode, so the
        // driver/passenger filter is skipped. Every step removes rides from carpools itself, so
        // repeated calls keep narrowing the same list.
        applyDateFilter();
        applyRegularFilter();
        applyVerifiedFilter();
        applySameCompanyFilter();
        applyCarTypeFilter();
        applyDriverPassengerFilter();
        return carpools;
    }

    public void applyVerifiedFilter() {
        if(verifiedOnly){
            removeWithoutCompany();
        }
    }

    public void removeWithoutCompany() {
        // Drops rides whose owner has a null or empty company id.
        iterator = carpools.listIterator();
        while (iterator.hasNext()) {
            Ride each = (Ride) iterator.next();
            String companyId = each.user.getCompanyId();
            boolean hasCompany = isNotEmpty(companyId);
            if(!hasCompany){
                iterator.remove();
            }
        }
    }

    public boolean isNotEmpty(String input) {
        return input != null && !input.isEmpty();
    }

    public void applySameCompanyFilter() {
        if (sameCompanyOnly) {
            filterBySameCompany();
        }
    }

    /**
     * One iterator shared by the removal loops; each loop reassigns it before walking the list.
     */
    ListIterator iterator;
    public void filterBySameCompany() {
        iterator = carpools.listIterator();
        // Compares each ride against the company of the signed-in user from the session.
        String yourCompanyId = SessionManager.getUser(context).getCompanyId();
        while (iterator.hasNext()) {
            Ride currentCarpool = (Ride) iterator.next();
            String otherCompanyId = currentCarpool.user.getCompanyId();
            if (!matchesCompany(yourCompanyId, otherCompanyId)) {
                iterator.remove();
            }
        }
    }

    public void applyDateFilter() {
        // An empty date means no specific day was chosen, so the date filter is skipped.
        if(!specificDate.isEmpty()) {
            filterBySpecificDate(specificDate);
        }
    }

    public void applyRegularFilter() {
        // Keeps only regular carpools when regularOnly is still true after the date filter has
        // run.
        if (regularOnly){
            keepRegularOnly();
        }
    }

    public void applyCarTypeFilter() {
        // Skipped when carType is empty, which happens after a driver/passenger choice or a
        // non-default selectDefaultFilter.
        if(!carType.isEmpty()){
            removeByCarType();
        }
    }

    public void applyDriverPassengerFilter() {
        // Case-insensitive match on the mode tags; an empty or unknown mode leaves the list
        // unchanged.
        if(driverPassengerMode.equalsIgnoreCase(DriverPassengerView.DRIVER_TAG)){
            keepDriversOnly();
        }else if(driverPassengerMode.equalsIgnoreCase(DriverPassengerView.PASSENGER_TAG)){
            keepPassengersOnly();
        }
    }

    public boolean matchesCompany(String yourCompanyId, String otherCompanyId) {
        // A null or empty company on the other ride never matches, even when your own company id
        // is also empty.
        return isNotEmpty(otherCompanyId) && otherCompanyId.equals(yourCompanyId);
    }

    public void keepDriversOnly() {
        // Clears carType so the car-type filter cannot also apply after this one.
        carType = "";
        iterator = carpools.listIterator();
        while (iterator.hasNext()) {
            Ride currentCarpool = (Ride) iterator.next();
            // Drivers are rides that have a car, so rides without one are removed.
            if (!currentCarpool.hasCar) {
                iterator.remove();
            }
        }
    }

    public void keepPassengersOnly() {
        carType = "";
        iterator = carpools.listIterator();
        while (iterator.hasNext()) {
            Ride currentCarpool = (Ride) iterator.next();
            // Passengers are rides without a car, so any ride that has one is removed.
            if (currentCarpool.hasCar) {
                iterator.remove();
            }
        }
    }

    public void removeByCarType() {
        // Clears driverPassengerMode, so the driver/passenger filter that runs next is skipped.
        driverPassengerMode = "";
        boolean isAny = carType.equals(CarTypeConstants.ANY);
        boolean isOdd = carType.equals(CarTypeConstants.ODD);
        boolean isEven = carType.equals(CarTypeConstants.EVEN);
        // Rides are collected here and removed after the loop, because removing from carpools
        // inside the for-each would break the iteration.
        ArrayList<Ride> toRemove = new ArrayList<Ride>();
        for (Ride eachRide: carpools) {
            // A ride that matches adds null instead of itself, so removeAll later drops only the
            // rides that do not match. Example: with carType ODD, rides of type ODD stay and rides
            // of type EVEN are removed.
            toRemove = isAny?
                    collectUnlessAny(toRemove, eachRide)
                    : collectByMode(toRemove, eachRide, isOdd, isEven);
        }
        carpools.removeAll(toRemove);
    }

    public ArrayList<Ride> collectByMode(ArrayList<Ride> toRemove, Ride eachRide, boolean isOdd, boolean isEven) {
        return isOdd ?
                collectUnlessOdd(toRemove, eachRide)
                : collectByFlag(toRemove, eachRide, isEven);
    }

    /**
     * Reached only when carType is neither ANY nor ODD.
     */
    public ArrayList<Ride> collectByFlag(ArrayList<Ride> toRemove, Ride eachRide, boolean isEven) {
        return isEven ?
                collectUnlessEven(toRemove, eachRide) : null;
    }

    public ArrayList<Ride> collectUnlessEven(ArrayList<Ride> toRemove, Ride eachRide) {
        toRemove.add(eachRide.carType.equalsIgnoreCase(CarTypeConstants.EVEN) ? null : eachRide);
        return toRemove;
    }

    public ArrayList<Ride> collectUnlessOdd(ArrayList<Ride> toRemove, Ride eachRide) {
        toRemove.add(eachRide.carType.equalsIgnoreCase(CarTypeConstants.ODD) ? null : eachRide);
        return toRemove;
    }

    /**
     * Keeps rides marked ANY and rides with an empty car type that have a car; every other ride is
     * collected for removal.
     */
    public ArrayList<Ride> collectUnlessAny(ArrayList<Ride> toRemove, Ride eachRide) {
        toRemove.add((eachRide.carType.equalsIgnoreCase(CarTypeConstants.ANY) ||
                (eachRide.carType.isEmpty() && eachRide.hasCar)) ? null : eachRide);
        return toRemove;
    }

    public void keepRegularOnly() {
        iterator = carpools.listIterator();
        while (iterator.hasNext()) {
            Ride eachRide = (Ride) iterator.next();

            // Rides not flagged as regular carpools are removed.
            if (!eachRide.regularCarpool) {
                iterator.remove();
            }
        }
    }

    public void filterBySpecificDate(String specificDate) {
        // A specific date overrides the regular-only choice, so the regular filter that runs next
        // is skipped.
        regularOnly = false;
        iterator = carpools.listIterator();
        while (iterator.hasNext()) {
            Ride currentCarpool = (Ride) iterator.next();
            if (!matchesDate(currentCarpool, specificDate)) {
                iterator.remove();
            }
        }
    }

    public boolean matchesDate(Ride currentCarpool, String specificDate) {
        // A blank or whitespace-only specificDay never matches; otherwise the text must equal the
        // chosen date exactly.
        boolean specificText = currentCarpool.specificDay.trim().length() > 0;
        return specificText && currentCarpool.specificDay.equals(specificDate);
    }
}
