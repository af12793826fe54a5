/*
 * Loads one past order by the orderId extra from the starting intent and fills the text views and
 * rating bar with it. initView binds the views, initData sends the request, and httpDone copies
 * fields from the response's "data" object into them.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private TextView language, date, id, ex, diamond, time, begin_time, finish_time;
	private RatingBar star;
	private ImageView mHistoryBack;
	private Context mContext;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_detail);
		mContext = this;
		language = (TextView) findViewById(R.id.order_detail_language);
		date = (TextView) findViewById(R.id.order_detail_order_date);
		id = (TextView) findViewById(R.id.order_detail_order_id);
		ex = (TextView) findViewById(R.id.order_detail_order_exp);
		diamond = (TextView) findViewById(R.id.order_detail_diamond);
		time = (TextView) findViewById(R.id.order_detail_time);
		begin_time = (TextView) findViewById(R.id.order_detail_begin_time);
		finish_time = (TextView) findViewById(R.id.order_detail_finish_time);
		star = (RatingBar) findViewById(R.id.order_detail_star);
		mHistoryBack = (ImageView) findViewById(R.id.order_history_back);
	}

	@Override
	protected void initData() {
		// The orderId extra is set by OrderHistoryActivity when a history row is tapped.
		http.onHttp(1,"translateOrder/orderHistoryInfo.", this,
				new String[] { "openId", UserModel.getInstance().getOpenId(),"orderId",getIntent().getStringExtra("orderId")});
	}

	@Override
	protected void initListener() {
		mHistoryBack.setOnClickListener(this);
	}

	/**
	 * Server error codes are ignored, so the views keep their layout defaults.
	 */
	@Override
	public void dataError(int httpId, String stateCode) {
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		try {
			JSONObject data = response.getJSONObject("data");
			// The language view is always cleared; no response field is used for it.
			language.setText("");
			date.setText(data.getString("createDate"));
			String orderIdFormat = mContext.getResources().getString(R.string.order_id);
			// orderId is read as an int and formatted into the order_id string resource. For
			// example, 57 becomes "57" inside that format.
			String orderText = String.format(orderIdFormat,""+ data.getInt("orderId"));
			id.setText(orderText);
			diamond.setText(data.getString("diamond"));
			time.setText(data.getString("translateTime"));
			begin_time.setText(data.getString("startTime"));
			finish_time.setText(data.getString("endTime"));
			String order_exp = mContext.getResources().getString(R.string.order_exp);
			// The experience text is always formatted with "1", not with a response value.
			String expText = String.format(order_exp,"1");
			ex.setText(expText);
			// The integer star value sets the rating directly; 4 shows four stars.
			star.setRating(data.getInt("star"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
			case R.id.order_history_back:
				finish();
				break;
		}
	}
}
