/*
 * Shows one booking's cancellation request to the translator and lets them accept it, or refuse it
 * with a reason. initData always fetches the order from the server as request 0, using the order
 * number of a passed model or else the "orderId" extra. httpDone then replaces mServiceModel with
 * the reply before setContent fills the views. Accepting sends request 1 with state "1", while
 * refusing opens a reason dialog whose confirm button sends request 2 with state "2". On success
 * the matching system notification is cancelled, a result carrying the order number is set and the
 * screen closes; closing the dialog clears the stored reasons.
 */
package com.ixdenex.tourtalkb.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.ServiceHistoryAdapter;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.customview.RoundImageView;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.RejectDialogUtils;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约页面 ---拒接取消页面
 */

public class RejectCancelActivity extends BaseActivity implements DialogInterface.OnDismissListener{
    /**昵称**/
    private TextView mTvUserName;
    /**预约日期**/
    private TextView mTvServiceDate;
    /**预约类型**/
    private TextView mTvServiceType;
    /**拒接理由**/
    private TextView mTvServiceReason;

    /**接受-完成取消**/
    private Button mBtConfirm;
    /**拒绝-完成订单**/
    private Button mBtReject;

    /**头像**/
    private RoundImageView mRimgAvatar;
    /**返回按钮**/
    private ImageView mImgBack;
    /**聊天**/
    private ImageView mImgChatting;


    /**
     * Order being handled. It starts as the optional "detail" extra and is replaced by the server
     * copy once request 0 succeeds, so until then it is null when no extra was passed.
     */
    private ServiceModel mServiceModel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reject_cancel);
        mRimgAvatar = (RoundImageView)findViewById(R.id.rimg_pre_avatar);
        mTvUserName = (TextView)findViewById(R.id.tv_pre_user_name);
        mTvServiceDate = (TextView)findViewById(R.id.tv_pre_date);
        mTvServiceType = (TextView)findViewById(R.id.tv_pre_user_service_type);
        mTvServiceReason = (TextView)findViewById(R.id.tv_user_reason);

        mBtConfirm = (Button)findViewById(R.id.bt_reject_confirm);
        mBtReject = (Button)findViewById(R.id.bt_reject_reject);

        mImgBack = (ImageView) findViewById(R.id.service_history_back);
        mImgChatting = (ImageView)findViewById(R.id.img_pre_user_chatting);
    }

    @Override
    protected void initData() {
        mServiceModel= (ServiceModel) getIntent().getSerializableExtra("detail");
        // A passed model is used only for its order number; the views wait for fresh data from the
        // server either way.
        if(mServiceModel == null)
        {
            getServiceDetail(getIntent().getStringExtra("orderId"));
        }
        else
        {
            getServiceDetail(mServiceModel.getOrder_no());
        }
    }


    private void setContent(){
        Http.displayImage(this, mServiceModel.getHead_url(), mRimgAvatar);
        mTvUserName.setText(mServiceModel.getCustomer_id());
        // Type "2" shows the car label; every other value shows the food label.
        mTvServiceType.setText(mServiceModel.getType().equals("2")? R.string.pre_type_car : R.string.pre_type_food);
        mTvServiceDate.setText(mServiceModel.getStart_time());
        // The reason line inserts the order's estimate field into the reject_reason format string.
        mTvServiceReason.setText(String.format(getString(R.string.reject_reason),mServiceModel.getEstimate()));

    }


    /**
     * 获取服务详情
     */
    private void getServiceDetail(String orderId){
        // Request id 0 routes the reply to the detail branch of httpDone, which rebuilds
        // mServiceModel from the "data" object.
        http.onHttp(0, "translateOrder/getServersOrderInfo.", this,
                "orderNo", orderId,
                "openId", UserModel.getInstance().getOpenId());
    }

    @Override
    protected void initListener() {
        mBtReject.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);

        mImgBack.setOnClickListener(this);
        mImgChatting.setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()){
            case R.id.service_history_back:
                finish();
                break;

            case R.id.img_pre_user_chatting:
                HashMap<String, String> userAvatarMap = new HashMap<>();
                // Avatar map for the chat screen: the customer is keyed with a "c" prefix and this
                // translator with a "b" prefix. The translator's own avatar comes from saved user
                // data and is empty when it was never stored.
                userAvatarMap.put("c"+mServiceModel.getCustomer_id(), mServiceModel.getHead_url());
                userAvatarMap.put("b"+UserModel.getInstance().getTranslatorId(), getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE).getString(UserConstants.USER_HEAD, ""));
                // The chat peer is "c" plus the customer id, and the title is the label
                // ServiceHistoryAdapter gives for the order type.
                CCPAppManager.startChattingAction(this, "c"+mServiceModel.getCustomer_id(), getString(ServiceHistoryAdapter.typeToString(mServiceModel.getType())), userAvatarMap, false, true);
                break;

            //完成
            case R.id.bt_reject_confirm:
                // Accepting needs no reason, so it goes straight out as request 1 with state "1".
                finishService(1, "1");
                break;

            //拒绝
            case R.id.bt_reject_reject:
                // The dialog is kept so httpDone and dataError can close it. Its dismiss listener
                // wipes the chosen reason, so a reopened dialog starts empty.
                mRejectDialog = mDialogUtils.showRejectDialog(this, mConfirmClickListener);
                mRejectDialog.setOnDismissListener(this);
                break;
        }
    }

    private Dialog mRejectDialog;

    private RejectDialogUtils mDialogUtils = new RejectDialogUtils();

    /**
     * Confirm button inside the reject dialog. It sends the refusal as request 2; this listener
     * does not close the dialog itself, which is left to httpDone or dataError.
     */
    private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishService(2, "2");
        }
    };

    private String mReason;
    private String mOtherReason;

    /**
     * 处理服务
     */
    private void finishService(int httpId, String state){
        // Request id and state always travel as a pair here (1/"1" accept, 2/"2" refuse). Any
        // other state sends nothing.
        switch (state){
            case "1":
                http.onHttp(httpId, "translateOrder/cancelServersReply.", this,
                        "orderId", mServiceModel.getOrder_id(),
                        "state", state,
                        "openId", UserModel.getInstance().getOpenId());
                break;

            case "2":
                // A refusal needs at least one reason. With both empty, a toast is shown, no
                // request is made and the dialog stays.
                if(TextUtils.isEmpty(mDialogUtils.getRejectOtherReason()) && TextUtils.isEmpty(mDialogUtils.getRejectReason())){
                    ToastUtils.showShort(this, getString(R.string.reject_reason_tip));
                    return;
                }

                // The preset reason wins over typed text. If both are filled, only getRejectReason
                // is sent, for example preset "busy" plus typed text sends "busy".
                if(!TextUtils.isEmpty(mDialogUtils.getRejectReason())){
                    http.onHttp(httpId, "translateOrder/cancelServersReply.", this,
                            "orderId", mServiceModel.getOrder_id(),
                            "state", state,
                            "reason", mDialogUtils.getRejectReason(),
                            "openId", UserModel.getInstance().getOpenId());
                }else{
                    http.onHttp(httpId, "translateOrder/cancelServersReply.", this,
                            "orderId", mServiceModel.getOrder_id(),
                            "state", state,
                            "reason", mDialogUtils.getRejectOtherReason(),
                            "openId", UserModel.getInstance().getOpenId());
                }
                break;
        }
    }
    @Override
    public void httpDone(int httpId, JSONObject response) {
        // Any reply closes the reject dialog first, which fires onDismiss and clears the reasons.
        // That is harmless because the request has already been sent with them.
        if(mRejectDialog != null)
            mRejectDialog.dismiss();

        switch (httpId){
            case 0:
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    Gson gson = new Gson();
                    // The whole model is replaced by the server copy, so later clicks use the
                    // server's order id and number.
                    mServiceModel = gson.fromJson(jsonObject.toString(),ServiceModel.class);
                    setContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            //完成
            case 1:
                ToastUtils.showShort(this, getString(R.string.reject_accept_finish));
                cancelNotify();
                Intent intent = new Intent();
                // The caller gets the order number and a result code for the outcome: 31 with an
                // empty state after accepting, 32 with state "6" after refusing.
                intent.putExtra("dealOrderId", mServiceModel.getOrder_no());
                intent.putExtra("state", "");
                setResult(31, intent);
                finish();
                break;

            //拒绝
            case 2:
                ToastUtils.showShort(this, getString(R.string.reject_finish));
                cancelNotify();
                intent = new Intent();
                intent.putExtra("dealOrderId", mServiceModel.getOrder_no());
                intent.putExtra("state", "6");
                setResult(32, intent);
                finish();
                break;
        }
    }

    /**
     * 取消该服务通知
     */
    private void cancelNotify(){
        // The notification id is a weighted sum of the order number's characters, each weighted by
        // its distance from the end. For "AB" it is 65*2 + 66*1 = 196. ServiceDetailActivity
        // computes the same sum, so both screens cancel the same notification for one order.
        String str = mServiceModel.getOrder_no();
        int notifyID = 0;
        for(int i=0; i<str.length(); i++){
            char item = str.charAt(i);
            notifyID += item * (str.length() - i);
        }
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyID);
    }

    @Override
    public void dataError(int httpId, String stateCode) {
        // Code "2005" gets the order_state_error message and closes the screen; any other code is
        // shown raw in a toast.
        switch (stateCode){
            case "2005":
                ToastUtils.showShort(this, getString(R.string.order_state_error));
                finish();
                break;

            default:
                ToastUtils.showShort(this, stateCode);
                break;
        }

        // Errors also close the dialog, which clears the reasons through onDismiss, so the user
        // picks again next time.
        if(mRejectDialog != null)
            mRejectDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reset both reasons whenever the dialog closes, whether by cancel, reply or error, so an
        // old choice never carries into the next refusal.
        mDialogUtils.setRejectOtherReason("");
        mDialogUtils.setRejectReason("");
    }
}
