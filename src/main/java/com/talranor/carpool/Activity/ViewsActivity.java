package com.talranor.carpool.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.adapter.ViewsAdapter;
import com.talranor.carpool.match.CarpoolRide;

import java.util.ArrayList;

/**
 * Who viewed a carpool (extra "views"); a tap opens the viewer's profile.
 */
public class ViewsActivity extends BaseAppCompatActivity {
    static final String VIEWS_KEY = "views";

    RecyclerView recyclerView;
    ArrayList<CarpoolRide> views;

    public static Intent newIntent(Context context, ArrayList<CarpoolRide> views) {
        Intent intent = new Intent(context, ViewsActivity.class);
        intent.putExtra(VIEWS_KEY, views);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_views);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.views_title);

        views = (ArrayList<CarpoolRide>) getIntent().getSerializableExtra(VIEWS_KEY);
        if (views == null) {
            views = new ArrayList<CarpoolRide>();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ViewsAdapter(this, views));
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
