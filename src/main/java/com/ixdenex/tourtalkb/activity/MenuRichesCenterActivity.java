/*
 * Shows the translator's diamond balance and the exchange rules, with links to the settlement
 * account and settlement history screens. The rules are fetched once from initData as request 2.
 * The balance is fetched as request 1 on every onResume, so it updates after the user comes back
 * from the settlement screens. httpDone tells the two replies apart by id. Both requests send the
 * openId stored in the user preferences, and the rule request also sends the system language.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuRichesCenterActivity extends BaseActivity {

	private TextView now_diamonds, all_diamonds, settlement_account,
			settlement_history, rule;
	private ImageView back;
	private Context mContext;
	private SharedPreferences userInfo;
	/**
	 * The loading indicator is asked for only until the first balance reply arrives; later
	 * onResume refreshes pass false.
	 */
	private boolean isShowLoading = true;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_menu_riches_center);
		mContext = this;
		userInfo = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);

		back = (ImageView) findViewById(R.id.riches_back);
		now_diamonds = (TextView) findViewById(R.id.now_diamonds);
		all_diamonds = (TextView) findViewById(R.id.all_diamonds);
		settlement_account = (TextView) findViewById(R.id.settlement_account);
		settlement_history = (TextView) findViewById(R.id.settlement_history);
		rule = (TextView) findViewById(R.id.exchange_rul);
	}

	@Override
	protected void initData() {
		requestExchangeRule();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		settlement_account.setOnClickListener(this);
		settlement_history.setOnClickListener(this);
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
		case R.id.riches_back:
			finish();
			break;
		case R.id.settlement_account:
			startActivity(new Intent(mContext, UserAccountActivity.class));
			break;
		case R.id.settlement_history:
			startActivity(new Intent(mContext, SettlementHistory.class));
			break;
		}
	}

	/**
	 * 获取钻石
	 */
	private void requestDiamond() {
		http.onHttp(1, "translator/getDiamond.", this, isShowLoading, "openId",
				userInfo.getString(UserConstants.USER_OPEN_ID, ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestDiamond();
	}

	/**
	 * 获取兑换规则
	 */
	private void requestExchangeRule() {
		http.onHttp(2, "translator/getWealthCenter.", this, "openId",
				userInfo.getString(UserConstants.USER_OPEN_ID, ""), "language",
				Utils.getSystemLanguage());
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		switch (httpId) {
		case 1:
			try {
				// Cleared before parsing, so even a reply without an integer "data" stops later
				// loading indicators.
				isShowLoading = false;
				// Both labels get the same "data" integer; for example, data 35 shows "35" in
				// each.
				now_diamonds.setText(response.getInt("data") + "");
				all_diamonds.setText(response.getInt("data") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				// The rule text comes from the reply's "message" field, not from "data", and is
				// passed through Utils.getExchangeRule before it is shown.
				rule.setText(Utils.getExchangeRule(response
						.getString("message")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
