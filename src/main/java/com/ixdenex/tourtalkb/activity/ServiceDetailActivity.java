/*
 * Loads one order from the server and shows its type, number, state, times, rating and reasons,
 * hiding the rows that do not apply to its state. initData requests it by the "serviceId" extra as
 * orderId or, when that is empty, by the "orderNo" extra as orderNo, both as request 1. httpDone
 * parses the "data" object, cancels the system notification tied to the order number, then setData
 * fills the views. stateToString both picks the state label and sets row visibility, so it needs
 * the rows bound by initView.
 */
package com.ixdenex.tourtalkb.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情
 */

public class ServiceDetailActivity extends BaseActivity {

    /**服务详情服务类型**/
    private TextView mTvServiceType;
    /**服务详情订单编号**/
    private TextView mTvServiceId;
    /**服务详情订单状态**/
    private TextView mTvServiceState;
    /**服务详情订单经验值**/
    private TextView mTvServiceExp;
    /**服务详情订单钻石数量**/
    private TextView mTvServiceDiamond;
    /**服务详情开始时间**/
    private TextView mTvServiceBeginTime;
    /**服务详情结束时间**/
    private TextView mTvServiceEndTime;
    /**服务详情一级评价**/
    private TextView mTvServiceReason;
    /**服务详情拒接理由**/
    private TextView mTvServiceRejectReason;

    /**保存评价布局**/
    private RelativeLayout mRlServiceScore;
    /**保存拒接原因布局**/
    private RelativeLayout mRlServiceReason;
    /**保存拒接理由布局**/
    private RelativeLayout mRlServiceRejectReason;
    /**结束时间**/
    private RelativeLayout mRlServiceEndTime;
    /**钻石数量布局**/
    private RelativeLayout mRlServiceDiamond;

    private ImageView mImgBack;
    /**服务详情评价星级**/
    private RatingBar mRbServiceScore;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chatting_order_detail);

        mTvServiceType      = (TextView) findViewById(R.id.tv_service_type);
        mTvServiceId        = (TextView) findViewById(R.id.tv_service_id);
        mTvServiceState     = (TextView) findViewById(R.id.tv_service_state);
        mTvServiceExp       = (TextView) findViewById(R.id.tv_service_exp);
        mTvServiceDiamond   = (TextView) findViewById(R.id.service_detail_diamond);
        mTvServiceBeginTime = (TextView) findViewById(R.id.tv_service_detail_begin_time);
        mTvServiceEndTime   = (TextView) findViewById(R.id.tv_service_detail_finish_time);
        mTvServiceReason = (TextView) findViewById(R.id.tv_service_reason);
        mTvServiceRejectReason = (TextView) findViewById(R.id.tv_service_reject_reason);

        mRlServiceReason = (RelativeLayout) findViewById(R.id.rl_service_reason);
        mRlServiceRejectReason = (RelativeLayout) findViewById(R.id.rl_service_reject_reason);
        mRlServiceScore = (RelativeLayout) findViewById(R.id.rl_service_score);
        mRlServiceEndTime = (RelativeLayout) findViewById(R.id.rl_service_end_time);
        mRlServiceDiamond = (RelativeLayout) findViewById(R.id.rl_diamond);

        mRbServiceScore   = (RatingBar)findViewById(R.id.rb_service_score);

        mImgBack = (ImageView) findViewById(R.id.service_history_back);

    }

    @Override
    protected void initData() {
        String serviceId = getIntent().getStringExtra("serviceId");

        // A missing or empty serviceId falls back to the order number, and the parameter name
        // changes from orderId to orderNo to match.
        if(TextUtils.isEmpty(serviceId)){
            serviceId = getIntent().getStringExtra("orderNo");
            http.onHttp(1, "translateOrder/getServersOrderInfo.", this, "openId", UserModel.getInstance().getOpenId(), "orderNo", serviceId);
        }else{
            http.onHttp(1, "translateOrder/getServersOrderInfo.", this, "openId", UserModel.getInstance().getOpenId(), "orderId", serviceId);
        }

    }

    @Override
    protected void initListener() {
        mImgBack.setOnClickListener(this);
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
        try {
            JSONObject jsonObject = response.getJSONObject("data");
            Gson gson = new Gson();
            ServiceModel serviceModel = gson.fromJson(jsonObject.toString(), ServiceModel.class);
            // Same weighted character sum as RejectCancelActivity.cancelNotify, so opening the
            // detail clears that order's notification. For example, "AB" gives 65*2 + 66*1 = 196.
            String str = serviceModel.getOrder_no();
            int notifyID = 0;
            for(int i=0; i<str.length(); i++){
                char item = str.charAt(i);
                notifyID += item * (str.length() - i);
            }
            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notifyID);
            setData(serviceModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(ServiceModel serviceModel){
        mTvServiceType.setText(typeToString(serviceModel.getType()));
        mTvServiceId.setText(String.format(getString(R.string.order_id), serviceModel.getOrder_no()));
        mTvServiceState.setText(stateToString(serviceModel.getState()));
        mTvServiceExp.setText(String.format(getString(R.string.service_detail_exp), serviceModel.getDiamond()));
        mTvServiceDiamond.setText(serviceModel.getDiamond() + "");
        mTvServiceBeginTime.setText(serviceModel.getStart_time());
        mTvServiceEndTime.setText(serviceModel.getEnd_time());
        mTvServiceReason.setText(serviceModel.getEstimate());
        mTvServiceRejectReason.setText(serviceModel.getReason());
        // The rating bar takes the order's star value directly.
        mRbServiceScore.setRating(serviceModel.getStar());
    }

    /**
     * Returns a string resource id, not text. "2" maps to the car label, while "3" and any other
     * type keep the food default.
     */
    private int typeToString(String type){
        int stringId = R.string.service_food;
        switch (type){

            case "2":
                stringId = R.string.service_car;
                break;

            case "3":
                break;
        }
        return stringId;
    }

    /**
     * Returns the label resource for a state and, as a side effect, shows or hides the score,
     * reason, reject-reason, end-time and diamond rows. Rows a case does not touch keep their
     * layout visibility; for example, only state "2" hides the end time. State "0" and unknown
     * values both get the service_0 label.
     */
    private int stateToString(String state){
        int returnState = R.string.service_0;
        switch (state){
            //待接单
            case "0":
                mRlServiceScore.setVisibility(View.GONE);
                mRlServiceReason.setVisibility(View.VISIBLE);
                mRlServiceRejectReason.setVisibility(View.GONE);
                mRlServiceDiamond.setVisibility(View.GONE);
                break;
            //待服务
            case "2":
                mRlServiceScore.setVisibility(View.GONE);
                mRlServiceReason.setVisibility(View.GONE);
                mRlServiceRejectReason.setVisibility(View.GONE);
                mRlServiceEndTime.setVisibility(View.GONE);
                returnState = R.string.service_2;
                break;
            //已完成
            case "3":
                mRlServiceScore.setVisibility(View.VISIBLE);
                mRlServiceReason.setVisibility(View.GONE);
                mRlServiceRejectReason.setVisibility(View.GONE);
                returnState = R.string.service_3;
                break;
            //已取消
            case "4":
                mRlServiceScore.setVisibility(View.GONE);
                mRlServiceReason.setVisibility(View.GONE);
                mRlServiceRejectReason.setVisibility(View.GONE);
                returnState = R.string.service_4;
                break;
            //已拒绝
            case "5":
                mRlServiceScore.setVisibility(View.GONE);
                mRlServiceReason.setVisibility(View.VISIBLE);
                mRlServiceRejectReason.setVisibility(View.GONE);
                returnState = R.string.service_5;
                break;
            //完成取消
            case "6":
                mRlServiceScore.setVisibility(View.GONE);
                mRlServiceReason.setVisibility(View.VISIBLE);
                // Only state "6" shows the reject-reason row.
                mRlServiceRejectReason.setVisibility(View.VISIBLE);
                returnState = R.string.service_6;
                break;

            default:
                mRlServiceScore.setVisibility(View.GONE);
                mRlServiceReason.setVisibility(View.GONE);
                mRlServiceRejectReason.setVisibility(View.GONE);
                mRlServiceDiamond.setVisibility(View.GONE);

                break;
        }
        return returnState;
    }

    /**
     * Only the back arrow is given this listener, so any click here closes the screen.
     */
    @Override
    protected void _onClick(View v) {
        finish();
    }
}
