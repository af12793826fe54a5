/*
 * Shows the call length and the order number passed in by intent, and on confirm asks the server
 * to finish that order for the current user's openId. A successful reply closes the screen. A
 * network error or a data error leaves the screen open with a toast, so the user can confirm
 * again.
 */
package com.ixdenex.tourtalkb.activity;

import android.view.View;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;

import org.json.JSONObject;

/**
 * 结束服务：显示通话时长和订单号，确认后结束订单
 */
public class FinishServiceActivity extends BaseActivity {

    private String orderId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_finish_service);
    }

    @Override
    protected void initData() {
        // orderId is null if the extra is absent and is sent as is on confirm; a missing "time"
        // extra reaches Utils.secToTime as 0.
        orderId = getIntent().getStringExtra("orderId");
        ((TextView) findViewById(R.id.finish_service_time)).setText(getString(R.string.core_finish_time,
                Utils.secToTime(getIntent().getIntExtra("time", 0))));
        ((TextView) findViewById(R.id.finish_service_order)).setText(String.format(getString(R.string.order_id), orderId));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.finish_service_confirm).setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        // confirm is the only registered view, so any click sends the finish request.
        http.onHttp(1, UrlConstants.FINISH_ORDER_METHOD, this, "orderNo", orderId,
                "openId", UserModel.getInstance().getOpenId());
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
        finish();
    }

    @Override
    public void httpError(int httpId) {
        ToastUtils.showShort(this, R.string.service_error);
    }

    @Override
    public void dataError(int httpId, String stateCode) {
        ToastUtils.showShort(this, stateCode);
    }
}
