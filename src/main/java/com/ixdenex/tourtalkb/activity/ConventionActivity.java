/*
 * Shows the terms-of-service layout; its back button, the only view with a listener, closes the
 * screen.
 */
package com.ixdenex.tourtalkb.activity;

import android.view.View;

import com.ixdenex.tourtalkb.R;

/**
 * 服务条款
 */
public class ConventionActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_convention);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.convention_back).setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        // Only convention_back is registered, so any click means back.
        finish();
    }
}
