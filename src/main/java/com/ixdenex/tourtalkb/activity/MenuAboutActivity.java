/*
 * Shows the app version on an about screen and opens the function introduction or the service
 * terms from their text links; the back icon closes it.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.utils.Utils;

/**
 * 关于
 */
public class MenuAboutActivity extends BaseActivity {
    private ImageView back;
    private TextView version;
    private Context mContext;
    private TextView mTvAbout;
    private TextView mTvLicense;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agree);
        mContext = this;
        version = (TextView) findViewById(R.id.agree_version);
        back = (ImageView) findViewById(R.id.menu_about_back);
        mTvAbout = (TextView) findViewById(R.id.function_introduction);
        mTvLicense = (TextView) findViewById(R.id.service_terms);
    }

    @Override
    protected void initData() {
        // The version name comes from Utils.getVersionName for this context.
        version.setText(Utils.getVersionName(mContext));
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mTvLicense.setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        // Each view registered in initListener has a case; any other id does nothing.
        switch (v.getId()) {
            case R.id.menu_about_back:
                finish();
                break;
            case R.id.function_introduction:
                // Both pages open as new activities on top, so going back returns here.
                startActivity(new Intent(MenuAboutActivity.this, FunctionActivity.class));
                break;
            case R.id.service_terms:
                startActivity(new Intent(this, ConventionActivity.class));
                break;
        }
    }
}
