/*
 * Loads one message by the messageId extra and shows its content under the date extra passed by
 * the caller. The request goes out from initData with the user's openId, and httpDone fills both
 * text views from the reply and the Intent.
 */
package com.ixdenex.tourtalkb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {

	private ImageView back ;
	private TextView date, content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		setContentView(R.layout.activity_message_detail);
		date = (TextView)findViewById(R.id.message_detail_date);
		content = (TextView)findViewById(R.id.message_detail_content);
		back = (ImageView)findViewById(R.id.order_history_back);
	}
	@Override
	protected void initData() {
		getMessageDetail();
		
	}
	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void _onClick(View v) {
		// Back is the only view given this listener, so any click closes the screen.
		finish();
	}
	
	private void getMessageDetail(){
		
		http.onHttp(1, "getMsgInfo.", this, 
				"messageId", getIntent().getStringExtra("messageId"),
				"openId", UserModel.getInstance().getOpenId());
	}
	@Override
	public void httpDone(int httpId, JSONObject response) {
		
		try {
			JSONObject data = response.getJSONObject("data");

			// The date comes from the launching Intent, not from the reply, so callers must add a
			// date extra.
			date.setText(getIntent().getStringExtra("date"));
			
			// Three tabs indent the first line of the body.
			content.setText("\t\t\t" +data.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty, so on an error the views keep their layout text.
	 */
	@Override
	public void dataError(int httpId, String stateCode) {
		
	}
}
