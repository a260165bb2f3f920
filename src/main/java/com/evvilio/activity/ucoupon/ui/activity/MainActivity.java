package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.ui.fragment.CommunityListFragment;
import com.evvilio.activity.ucoupon.ui.fragment.CommunityListFragment2;
import com.evvilio.activity.ucoupon.ui.fragment.MeFragment;
import com.evvilio.activity.ucoupon.ui.qrcode.CaptureActivity;

/**
 * The app's main screen: the home tab (campaigns, member cards, stories and the add button), the
 * centre add slot and the me tab, with the search and the ticket scanner on top.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private final Fragment[] pages = new Fragment[3];
    /** The tab shown; the add tab opens campaign creation and leaves the bar on this one. */
    private int shownTab;

    /**
     * Opens the main screen alone on a fresh task, so it is the one instance its callers (login,
     * a delete, a creation) come back to.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.main_tab_home));
        tabs.addTab(tabs.newTab().setText(R.string.main_tab_add));
        tabs.addTab(tabs.newTab().setText(R.string.main_tab_me));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    startActivity(new Intent(MainActivity.this, ActivitySceneActivity.class));
                    tabs.getTabAt(shownTab).select();
                    return;
                }
                shownTab = tab.getPosition();
                showPage(shownTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < pages.length; i++) {
            pages[i] = getSupportFragmentManager().findFragmentByTag("page" + i);
        }
        showPage(0);
    }

    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null) {
                transaction.hide(page);
            }
        }
        if (pages[index] == null) {
            pages[index] = index == 0 ? new CommunityListFragment2()
                    : index == 1 ? new CommunityListFragment() : new MeFragment();
            transaction.add(R.id.main_container, pages[index], "page" + index);
        } else {
            transaction.show(pages[index]);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search:
                SearchActivity.start(this);
                break;
            case R.id.main_scan:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
        }
    }
}
