package com.renvorio.holder;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.R;

/**
 * Holds the dialog's header, footer and content views. Header and footer can only be added after
 * getView has run.
 */
public class DialogHolder implements Holder {

    private static final int INVALID = -1;
    private ViewGroup headerContainer;
    private ViewGroup footerContainer;

    private View headerView;
    private View footerView;
    private View contentView; // initialed in constructor or in getView method
    private int backgroundRes;
    /**
     * Stays INVALID when built from a View, which makes addContentView reuse that view instead of
     * inflating a layout.
     */
    private int contentLayoutId = INVALID; // initialed in constructor
    private View.OnKeyListener keyListener;

    public DialogHolder(int resId) {
        this.contentLayoutId = resId;
    }

    public DialogHolder(View view){
        this.contentView = view;
    }

    @Override
    public void addHeader(View view) {
        // A null view is ignored and leaves any earlier header in place.
        if (view == null) return;
        // headerContainer is assigned only in getView, so this must come after getView.
        headerContainer.addView(view);
        headerView = view;
    }

    @Override
    public void addFooter(View view) {
        // A null view is ignored. footerContainer is assigned only in getView.
        if (view == null) return;
        footerContainer.addView(view);
        footerView = view;
    }

    @Override
    public void setBackgroundResource(int background) {
        // Only stored here. It takes effect when getView runs next, so calling it after
        // getView has no visible effect.
        this.backgroundRes = background;
    }

    /**
     * 此段用于构造dialog的显示样式
     */
    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.dialog_view, parent, false);
        view.findViewById(R.id.dialogplus_outmost_container)
                .setBackgroundResource(backgroundRes);

        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.dialogplus_view_container);
        contentContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	// A key event reaching the container before setOnKeyListener has been called
            	// throws here.
            	if (null == keyListener)
            		throw new NullPointerException("keyListener should not be null");
                return DialogHolder.this.keyListener.onKey(v, keyCode, event); // keyListener always not null
            }
        });
        addContentView(layoutInflater, parent, contentContainer);

        headerContainer = (ViewGroup) view.findViewById(R.id.dialogplus_header_container);
        footerContainer = (ViewGroup) view.findViewById(R.id.dialogplus_footer_container);

        return view;
    }

    private void addContentView(LayoutInflater layoutInflater, ViewGroup parent,
            ViewGroup contentContainer) {
        // has explicit content resource id
        if (contentLayoutId != INVALID) {
            contentView = layoutInflater.inflate(contentLayoutId, parent, false);
        } else {
            // A view supplied to the constructor may still belong to another parent. addView below
            // would reject it until it is detached.
            ViewGroup realParentView = (ViewGroup) contentView.getParent();
            // detach the given view from its previous parent
            if (realParentView != null) {
                realParentView.removeView(contentView);
            }
        }

        contentContainer.addView(contentView);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }
    @Override
    public View getInflatedView() {
        return contentView;
    }
    @Override
    public View getHeader() {
        return headerView;
    }
    @Override
    public View getFooter() {
        return footerView;
    }

}
