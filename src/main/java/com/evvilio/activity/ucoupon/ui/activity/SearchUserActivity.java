/*
 * Lets the user search for users and shows the results in SearchUserFragment. The start overloads
 * record the calling activity's class name and an action type, and one of them also records an
 * activity id. onCreate reads these back into fields, and showResult forwards them with the typed
 * keyword in the fragment's arguments. Each search replaces the fragment in R.id.content.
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
import com.evvilio.activity.ucoupon.ui.fragment.SearchUserFragment;

public class SearchUserActivity extends BaseActivity {

    public static final String TAG = "SearchUserActivity";

    public static final String EXTRA_ACTIVITY_ID = "activity_id";

    public static final String EXTRA_FROM_ACTIVITY = "from_activity";

    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final String EXTRA_KEYWORD = "KEYWORD";

    /**
     * Action type values passed through start into the fragment arguments; ACTION_TYPE_FIRST is
     * also what onCreate falls back to when the extra is absent.
     */
    public static final int ACTION_TYPE_FIRST = 0;

    public static final int ACTION_TYPE_SECOND = 1;
    
    public static final int ACTION_TYPE_THIRD = 2;

    private String fromActivity;

    private String activityId;

    private int actionType;

    public static void start(Activity activity, int actionType) {
        Intent starter = new Intent(activity, SearchUserActivity.class);
        // The caller's full class name is stored so that the results fragment can receive it as
        // EXTRA_FROM_ACTIVITY.
        starter.putExtra(EXTRA_FROM_ACTIVITY, activity.getClass().getName());
        starter.putExtra(EXTRA_ACTION_TYPE, actionType);
        activity.startActivity(starter);
    }

    public static void start(Activity activity, String activityId, int actionType) {
        Intent starter = new Intent(activity, SearchUserActivity.class);
        starter.putExtra(EXTRA_FROM_ACTIVITY, activity.getClass().getName());
        starter.putExtra(EXTRA_ACTION_TYPE, actionType);
        starter.putExtra(EXTRA_ACTIVITY_ID, activityId);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);

        fromActivity = getIntent().getStringExtra(EXTRA_FROM_ACTIVITY);
        // Null when the activity was started through the overload that takes no id.
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        actionType = getIntent().getIntExtra(EXTRA_ACTION_TYPE, 0);

        // 设置文本框监听
        EditText searchBar = (EditText) findViewById(R.id.search_bar);
        // Only the search IME action triggers a search, and empty text shows a toast instead;
        // returning true consumes every action.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = v.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    showResult(content);
                } else {
                    ToastUtil.show(R.string.input_content_can_not_be_empty);
                }
            }
            return true;
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    private void showResult(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEYWORD, keyword);
        bundle.putInt(EXTRA_ACTION_TYPE, actionType);

        // The activity id goes into the arguments only when it is non-empty, so the fragment finds
        // it absent rather than empty. The action type and the caller name are always included,
        // and the caller name may be null.
        if (!TextUtils.isEmpty(activityId)) {
            bundle.putString(EXTRA_ACTIVITY_ID, activityId);
        }

        bundle.putString(EXTRA_FROM_ACTIVITY, fromActivity);
        Fragment fragment = new SearchUserFragment();
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }
}
