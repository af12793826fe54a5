/*
 * Shows the support number from ForgetPassActivity.PHONE_NUM; tapping it opens the dialer with
 * that number, and the back button closes the screen.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;

/**
 * 客服：显示客服电话，点击拨号
 */
public class CustomerService extends BaseActivity {

    private TextView mTvPhone;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_customer_service);
        mTvPhone = (TextView) findViewById(R.id.customer_service_phone);
    }

    @Override
    protected void initData() {
        mTvPhone.setText(ForgetPassActivity.PHONE_NUM);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.customer_service_back).setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        if (v == mTvPhone) {
            // ACTION_DIAL only fills the number into the dialer; the user still places the call,
            // so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ForgetPassActivity.PHONE_NUM)));
        } else {
            finish();
        }
    }
}
