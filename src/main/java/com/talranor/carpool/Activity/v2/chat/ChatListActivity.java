/*
 * Hosts the chat list screen. onCreate inflates the layout and sets up the toolbar as an action
 * bar with up navigation and the messages title. It then places a ChatListFragment in the content
 * frame through showFragment. showFragment replaces whatever fragment occupies that frame and
 * picks the commit variant from the static stopped flag that onStop sets.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.parent.BaseAppCompatActivity;
import com.talranor.carpool.Fragment.chat.ChatListFragment;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.utils.constants.AppConfig;

public class ChatListActivity extends BaseAppCompatActivity {

    FragmentManager fragmentManager;
    FrameLayout contentFrame;
    Context context;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        context = this;

        AppLogger.logResourceError(R.string.label_chat_list_opened, context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title color is set in code to white, so it does not depend on the theme.
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.white));
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            setupActionBar(actionBar);
        }

        ChatListFragment chatFragment = new ChatListFragment();
        // AppConfig.screenChatList is passed as the fragment tag, so the fragment can be found
        // later through findFragmentByTag.
        showFragment(chatFragment, AppConfig.screenChatList);
    }

    private void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(context.getResources().getString(R.string.messages));
    }

    public void showFragment(Fragment fragment, String fragmentTag){
        try{
            // The manager is fetched on first use and then reused.
            fragmentManager = fragmentManager == null ? getSupportFragmentManager() : fragmentManager;
            // Once the activity has been stopped, a different commit variant is used
            if(!stopped) {
                // A plain commit throws IllegalStateException if the activity's state has already
                // been saved.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commit();
            }else{
                // commitAllowingStateLoss avoids that exception, but the replacement can be lost
                // if the activity is restored from saved state.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, fragmentTag).commitAllowingStateLoss();
            }
        }catch (Exception e){
            // Any failure in the transaction is only printed, and the frame keeps its previous
            // content.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generic, menu);
        // Returning true makes the inflated menu_generic items show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // Up finishes this activity instead of navigating to a declared parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The flag is static, so it is shared by all instances. Within this class only onStop writes
     * it, and it writes true.
     */
    static public boolean stopped = false;
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

}
