package com.talranor.carpool.Activity;

import com.talranor.carpool.utils.helpers.ViewUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.adapter.ViewsAdapter;
import com.talranor.carpool.match.CarpoolRide;

import java.util.ArrayList;

/**
 * Lists the people who viewed a carpool.
 */
public class ViewsActivity extends BaseAppCompatActivity {

    static final String VIEWS_KEY = "views";

    public static Intent newIntent(Activity activity, ArrayList<CarpoolRide> views) {
        Intent intent = new Intent(activity, ViewsActivity.class);
        intent.putExtra(VIEWS_KEY, views);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_views);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setupActionBar(getSupportActionBar(), this, -1, R.string.pool_detail_views_title);
        ArrayList<CarpoolRide> views = (ArrayList<CarpoolRide>) getIntent().getSerializableExtra(VIEWS_KEY);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ViewsAdapter(this, views == null ? new ArrayList<CarpoolRide>() : views));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
