/*
 * Service menu screen: back calls finish, and the two text rows open TakeAdviceActivity and
 * CustomerService.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;

public class MenuServiceActivity extends BaseActivity {
	
	private ImageView back;
	private TextView advice, online_service;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_menu_service);
		back = (ImageView) findViewById(R.id.menu_service_back);
		advice = (TextView) findViewById(R.id.advice);
		online_service = (TextView) findViewById(R.id.online_service);
	}

	/**
	 * Nothing to load, because the screen has only fixed views.
	 */
	@Override
	protected void initData() {}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		advice.setOnClickListener(this);
		online_service.setOnClickListener(this);
	}

	@Override
	protected void _onClick(View v) {
		// Ids not listed here fall through with no action, and each row opens a new activity while
		// this screen stays on the stack.
		switch (v.getId()) {
		case R.id.menu_service_back:
			finish();
			break;
		case R.id.advice:
			startActivity(new Intent(this,TakeAdviceActivity.class));
			break;
		case R.id.online_service:
			startActivity(new Intent(this,CustomerService.class));
			break;
		}
		
	}
}
