package com.talranor.carpool.Activity.main.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.talranor.carpool.Activity.MainPagerAdapter;
import com.talranor.carpool.Activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the app's tabs in a pager with a bottom tab bar, and the broadcasts addressed to it.
 */
public class MainActivity extends AppCompatActivity {
    public static final String ACTION_LOGIN = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_LOGOUT";
    public static final String ACTION_REFRESH_MESSAGES = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_REFRESH_MESSAGES";
    public static final String ACTION_CARPOOL_UPDATED = "com.talranor.carpool.Activity.main.v3.MainActivity.ACTION_CARPOOL_UPDATED";
    public static final String MOVE_MAIN = "com.talranor.carpool.Activity.main.v3.MainActivity.MOVE_MAIN";

    static final int HOME_TAB = 0;

    ViewPager pager;
    TabLayout tabs;
    MainPagerAdapter adapter;
    final List<Fragment> fragments = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    final List<Integer> icons = new ArrayList<>();
    int messagesTab = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH_MESSAGES.equals(action) || ACTION_LOGOUT.equals(action)) {
                showUnreadCount(intent.getIntExtra("count", 0));
            } else if (MOVE_MAIN.equals(action) || ACTION_CARPOOL_UPDATED.equals(action) || ACTION_LOGIN.equals(action)) {
                pager.setCurrentItem(HOME_TAB);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabs = (TabLayout) findViewById(R.id.main_tabs);

        int[] iconIds = new int[icons.size()];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = icons.get(i);
        }
        adapter = new MainPagerAdapter(getSupportFragmentManager(), this, fragments, titles, iconIds);
        pager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).setCustomView(adapter.createTabView(i, 0));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_REFRESH_MESSAGES);
        filter.addAction(ACTION_CARPOOL_UPDATED);
        filter.addAction(MOVE_MAIN);
        registerReceiver(receiver, filter);
    }

    void addTab(Fragment fragment, int title, int icon) {
        fragments.add(fragment);
        titles.add(getString(title));
        icons.add(icon);
    }

    void showUnreadCount(int count) {
        if (messagesTab >= 0) {
            adapter.updateCountBadge(count, tabs.getTabAt(messagesTab).getCustomView());
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
