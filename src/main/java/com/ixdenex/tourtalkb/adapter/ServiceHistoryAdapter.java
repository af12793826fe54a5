package com.ixdenex.tourtalkb.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.customview.RoundImageView;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.utils.Utils;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

import java.math.BigDecimal;
import java.util.List;

public class ServiceHistoryAdapter extends BaseAdapter implements OnMessageChange {

    private List<ServiceModel> mServiceModels;
    private Context mContext;

    public ServiceHistoryAdapter(Context context, List<ServiceModel> serviceModels) {
        mContext = context;
        mServiceModels = serviceModels;

    }

    @Override
    public int getCount() {
        return mServiceModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mServiceModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pre_chatting, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mRimgAvatar = (RoundImageView) convertView.findViewById(R.id.rimg_pre_avatar);
            mViewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_pre_user_name);
            mViewHolder.mTvServiceDate = (TextView) convertView.findViewById(R.id.tv_pre_date);
            mViewHolder.mTvServiceType = (TextView) convertView.findViewById(R.id.tv_pre_user_service_type);
            mViewHolder.mTvServiceState = (TextView) convertView.findViewById(R.id.tv_pre_order_state);
            mViewHolder.mTvUnReadCount = (TextView) convertView.findViewById(R.id.tv_pre_unread);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ServiceModel serviceModel = mServiceModels.get(position);
        mViewHolder.mTvUnReadCount.setVisibility(serviceModel.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        mViewHolder.mTvUnReadCount.setText(serviceModel.getUnread_count() + "");

        Http.displayImage(mContext, serviceModel.getHead_url(), mViewHolder.mRimgAvatar);
        mViewHolder.mTvUserName.setText("c" + serviceModel.getCustomer_id());


        if (isNum(serviceModel.getCreate_date())) {
            mViewHolder.mTvServiceDate.setText(Utils.getStringDate2(Long.parseLong(serviceModel.getCreate_date())));
        } else {
            mViewHolder.mTvServiceDate.setText(serviceModel.getCreate_date());
        }
        if (!serviceModel.getState().equals("2"))
            mViewHolder.mTvServiceState.setTextColor(mContext.getResources().getColor(R.color.orange));
        else
            mViewHolder.mTvServiceState.setTextColor(mContext.getResources().getColor(R.color.main_green));

        mViewHolder.mTvServiceState.setText(stateToString(serviceModel.getState()));
        mViewHolder.mTvServiceType.setText(typeToString(serviceModel.getType()));
        return convertView;
    }

    private boolean isNum(String string) {

        boolean isNum = false;
        try {
            new BigDecimal(string);
            isNum = true;
        } catch (Exception e) {

        }
        return isNum;
    }

    public static int typeToString(String type) {
        //"2" 为租车，其余均显示为美食
        int stringId = R.string.service_food;
        switch (type) {
            case "0":
                stringId = R.string.service_food;
                break;
            case "1":
                stringId = R.string.service_food;
                break;
            case "2":
                stringId = R.string.service_car;
                break;
        }
        return stringId;
    }

    private int stateToString(String state) {
        //订单状态码对应的文字资源，未知状态按 "0" 处理
        int stringId = R.string.service_0;
        switch (state) {
            case "0":
                stringId = R.string.service_0;
                break;
            case "2":
                stringId = R.string.service_2;
                break;
            case "3":
                stringId = R.string.service_3;
                break;
            case "4":
                stringId = R.string.service_4;
                break;
            case "5":
                stringId = R.string.service_5;
                break;
            case "6":
                stringId = R.string.service_6;
                break;
            default:
                break;
        }

        return stringId;
    }

    public void notifyUnReadMessageCount() {
        Cursor conversationCursor = ConversationSqlManager.getConversationCursor();

        if (mServiceModels != null && mServiceModels.size() > 0 && conversationCursor != null) {
            for (; conversationCursor.moveToNext(); ) {
                for (ServiceModel serviceModel : mServiceModels) {
                    if (conversationCursor.getString(4).equals("c" + serviceModel.getCustomer_id())) {
                        serviceModel.setUnread_count(conversationCursor.getInt(0));
                    }
                }
            }
        }
        if (conversationCursor != null) {
            conversationCursor.close();
        }
        notifyDataSetChanged();
    }

    public void updateServiceState(String order_no, String state, boolean isRemove) {
        for (ServiceModel serviceModel : mServiceModels) {
            if (serviceModel.getOrder_no().equals(order_no)) {
                if (isRemove)
                    mServiceModels.remove(serviceModel);
                else
                    serviceModel.setState(state);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onChanged(String sessionId) {
        notifyUnReadMessageCount();
    }

    private class ViewHolder {
        public RoundImageView mRimgAvatar;
        public TextView mTvUserName;
        public TextView mTvServiceDate;
        public TextView mTvServiceType;
        public TextView mTvServiceState;
        public TextView mTvUnReadCount;
    }
}
