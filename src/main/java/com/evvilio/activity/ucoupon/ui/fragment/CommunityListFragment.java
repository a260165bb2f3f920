/*
 * Shows the fragment_add layout and adds nothing to what BaseFragment does: its view-setup, data
 * and resume hooks only call the base class, and onClick reads the clicked view's id without using
 * it.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;

/**
 * Fragment_add
 */

public class CommunityListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CommunityListFragment";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false returns the layout unattached and leaves it to the
        // fragment machinery to add it to the container.
        return inflater.inflate(R.layout.fragment_add, container, false);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
