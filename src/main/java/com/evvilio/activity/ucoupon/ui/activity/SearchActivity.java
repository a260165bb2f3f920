/*
 * Hosts a search bar and shows results in a fragment placed in R.id.content. The editor listener
 * reacts only to the search IME action. Empty text shows a toast, text made only of digits is
 * treated as an id and goes to showIdSearchResult, and any other text goes to showKeywordResult.
 * Each path puts the text under EXTRA_KEYWORD and replaces the fragment, so a new search discards
 * the previous result view.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.ui.fragment.HomeActivityFragment2;
import com.evvilio.activity.ucoupon.ui.fragment.SearchStoryFragment;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "HistoryStoryActivity";
    public static final int SEARCH_REQUEST_CODE = 0x4C;
    public static final String EXTRA_KEYWORD = "KEYWORD";

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SearchActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // 设置文本框监听
        EditText searchBar = (EditText) findViewById(R.id.search_bar);
        // Returning true consumes every editor action, including ones other than search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String contentText = v.getText().toString();
                if (!TextUtils.isEmpty(contentText)) {
                    // For example, "12345" opens HomeActivityFragment2, while "123a" opens
                    // SearchStoryFragment.
                    if (TextUtils.isDigitsOnly(contentText)) {
                        showIdSearchResult(contentText);
                    } else {
                        showKeywordResult(contentText);
                    }
                } else {
                    ToastUtil.show(R.string.input_content_can_not_be_empty);
                }
            }
            return true;
        });
    }

    /**
     * Cancel closes the screen; history opens HistoryStoryActivity on top of it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.history:
                HistoryStoryActivity.start(this);
                break;
        }
    }

    private void showIdSearchResult(String identity) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEYWORD, identity);
        Fragment fragment = new HomeActivityFragment2();
        fragment.setArguments(bundle);

        // replace removes whatever fragment is currently in R.id.content before adding the new
        // one, and commit schedules the change rather than running it at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }
    
    private void showKeywordResult(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEYWORD, keyword);
        Fragment fragment = new SearchStoryFragment();
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }
}
