/*
 * Shows the signed-in translator's profile from the user preferences file and sends taps to name,
 * password and head-picture editing or to logout. initView binds the views and opens the
 * preferences, initData fills the views once, and onResume refreshes the nickname and head so that
 * edits made in ModifyNameActivity show on return. A tap on the head creates a CustomDialog, which
 * later receives this screen's activity results. Logout first sends a server request, and only its
 * success callback wipes local state and goes to LoginActivity.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.application.AppManager;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.customview.RoundImageView;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.OrderThread;
import com.yuntongxun.ecdemo.manager.YtxManager;

import org.json.JSONObject;

public class MenuPersonalActivity extends BaseActivity {

	/**
	 * Both handles open the same preferences file: userSp is used only to clear it on logout, and
	 * userInfo for every read.
	 */
	private SharedPreferences userSp, userInfo;
	private RoundImageView user_head;
	private LinearLayout user_name_ll, change_passworld_ll, user_phone_ll;
	private TextView logout, user_name, user_id, user_phone, user_experience;
	private SharedPreferences.Editor editor;
	/**
	 * Set only when the head is tapped, and onActivityResult forwards results to it, so it must
	 * stay in place while the picker it launches is open.
	 */
	private CustomDialog dialog;
	private Context mContext;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_menu_personal);
		mContext = this;
		userSp = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
		userInfo = getSharedPreferences(UserConstants.USER_DATA_NAME,
				Context.MODE_APPEND);
		user_head = (RoundImageView) findViewById(R.id.setting_user_head);
		user_name_ll = (LinearLayout) findViewById(R.id.user_name_ll);
		change_passworld_ll = (LinearLayout) findViewById(R.id.change_passworld_ll);
		logout = (TextView) findViewById(R.id.logout);
		user_phone_ll = (LinearLayout) findViewById(R.id.user_integral_ll);
		user_name = (TextView) findViewById(R.id.setting_user_name);
		user_id = (TextView) findViewById(R.id.setting_user_id);
		user_phone = (TextView) findViewById(R.id.setting_user_phone);
		user_experience = (TextView) findViewById(R.id.user_ex);
	}

	@Override
	protected void initData() {
		user_name.setText(userInfo.getString(UserConstants.USER_NICK, ""));
		user_phone.setText(userInfo.getString(UserConstants.USER_TEL, ""));
		user_id.setText(userInfo.getString(UserConstants.TRANSLATOR_ID, ""));
		user_experience.setText(userInfo.getString(
				UserConstants.USER_EXPERIENCE, ""));
		Http.displayImage(mContext, userInfo.getString(UserConstants.USER_HEAD, ""), user_head);
	}

	@Override
	protected void initListener() {
		user_head.setOnClickListener(this);
		user_name_ll.setOnClickListener(this);
		change_passworld_ll.setOnClickListener(this);
		logout.setOnClickListener(this);
		user_phone_ll.setOnClickListener(this);
		findViewById(R.id.personal_back).setOnClickListener(this); // 返回
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_back:
			finish();
			break;
		case R.id.setting_user_head:
			// Each tap makes a new dialog and replaces the reference, so only the latest dialog
			// gets results.
			dialog = new CustomDialog(mContext, 2, user_head);
			dialog.show();
			break;
		case R.id.user_name_ll:
			Intent intent = new Intent(getApplicationContext(),
					ModifyNameActivity.class);
			startActivity(intent);
			break;
		case R.id.change_passworld_ll:
			startActivity(new Intent(mContext, ModifyPassWordActivity.class));
			break;
		case R.id.logout:
			doLogOut();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Reloaded here because ModifyNameActivity commits the new nickname to the same file
		// before it finishes; phone, ID and experience are set only in initData.
		user_name.setText(userInfo.getString(UserConstants.USER_NICK, ""));
		Http.displayImage(mContext, userInfo.getString(UserConstants.USER_HEAD, ""), user_head);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No head dialog after the screen was recreated: the result has nowhere to go.
		if (dialog != null) {
			dialog.activityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 退出账号
	 */
	private void doLogOut() {
		// Request id 1 is the only request this screen sends, so httpDone treats every success as
		// a finished logout.
		http.onHttp(1, "translator/logout.",
				this, "openId", UserModel.getInstance().getOpenId());
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {

		// 清除设置信息
		editor = userSp.edit();
		// clear() removes every key in the file, including the version and guide flag, so the
		// lines below write those two back.
		editor.clear();
		editor.commit();
		
		PackageManager mPackageManager = getPackageManager();
		PackageInfo mPackageInfo;
		try {
			// The version code is stored as a string, so code 12 becomes "12". If the package
			// lookup throws, neither value is rewritten and the YtxManager logout is skipped as
			// well.
			mPackageInfo = mPackageManager.getPackageInfo(this.getPackageName(),
					0);
			editor.putString(UserConstants.CURRENT_VERSION,
					mPackageInfo.versionCode + "").commit();
			editor.putBoolean(UserConstants.IS_FINISHED_GUIDE, true).commit();
			YtxManager.getInstance(this).loginOut(); // 断开连接
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// These statics live beyond this activity, so they are reset before the login screen
		// starts.
		OrderThread.isLogout = true;
		HomeActivity.orderList.clear();
		startActivity(new Intent(this,LoginActivity.class));
		AppManager.getInstance().loginOut(); // 退出时清除App, 退回到登录页面
		finish();
	}
}
