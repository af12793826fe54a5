/*
 * Hosts a ChattingHistoryFragment in finished_container, under a back button that closes the
 * screen.
 */
package com.ixdenex.tourtalkb.activity;

import android.view.View;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.fragment.ChattingHistoryFragment;

/**
 * 已完成的服务单
 */
public class FinishedPreServiceActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_finished_pre_service);
        // replace rather than add, so a container already holding a fragment ends up with only
        // this one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.finished_container, new ChattingHistoryFragment()).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.finished_back).setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        finish();
    }
}
