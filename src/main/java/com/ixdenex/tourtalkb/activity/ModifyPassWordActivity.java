/*
 * Changes the account password after checks made on the device. On commit, the new and confirm
 * fields must match, a hash of the stored account and the typed old password must equal the stored
 * password hash, and neither new field may be empty. The first check that fails shows a toast and
 * stops. The server then gets the old and new passwords as typed. On success the new hash is
 * stored locally and LoginActivity opens. Server error codes 1005 and 1014 map to toasts.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.Utils;

import org.json.JSONObject;

public class ModifyPassWordActivity extends BaseActivity {

	private EditText phone, old_password, new_password, new_password_again;
	private SharedPreferences userinfo;
	private ImageView back;
	private TextView mBtCommit;
	private InputMethodManager manager; // 点击空白，隐藏软键盘
	private Context mContext;
	/**
	 * Read from the fields at commit time and reused by modifyPassword and httpDone.
	 */
	private String newPassword, oldPassword;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_modify_pass);
		mContext = this;
		userinfo = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		new_password = (EditText) findViewById(R.id.modify_pass_new_password);
		new_password_again = (EditText) findViewById(R.id.modify_pass_sure_new_password);
		old_password = (EditText) findViewById(R.id.modify_pass_old_pass);
		back = (ImageView) findViewById(R.id.modify_pass_back);
		mBtCommit = (TextView) findViewById(R.id.modify_pass_commit_password);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		mBtCommit.setOnClickListener(this);
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_pass_back:
			finish();
			break;
		case R.id.modify_pass_commit_password: // 提交修改密码
			// The new password is trimmed before it is sent and hashed; the old one is taken as
			// typed.
			newPassword = new_password.getEditableText().toString().trim();
			oldPassword = old_password.getText().toString();
			// 如果新密码和确认密码不一样
			if (!(new_password.getText().toString()).equals(new_password_again
					.getText().toString())) {
				Toast.makeText(mContext, R.string.twice_pass_different, Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (!Utils.passwordHash(userinfo.getString(UserConstants.USER_ACCOUNT, ""), old_password
					.getText()
					.toString())
					.equals(userinfo.getString(UserConstants.USER_PASS, ""))) {
				Toast.makeText(mContext, R.string.pass_error,
						Toast.LENGTH_SHORT).show();
				break;
			} else if(TextUtils.isEmpty(new_password.getText().toString())){
				Toast.makeText(mContext, R.string.pass_empty,
						Toast.LENGTH_SHORT).show();
				break;
			} else if(TextUtils.isEmpty(new_password_again.getText().toString())){
				Toast.makeText(mContext, R.string.pass_empty,
						Toast.LENGTH_SHORT).show();
				break;
			}
			modifyPassword();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch reaches here only when no view consumed it, so tapping empty space hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 提交新密码
	 */
	private void modifyPassword() {
		http.onHttp(1, "translator/updatePassword.", this, "openId",
				UserModel.getInstance().getOpenId(),
				"oldPassword", oldPassword, "newPassword", newPassword);
	}
	
	@Override
	public void dataError(int httpId, String stateCode) {
		switch (stateCode) {
		case "1005":
			Toast.makeText(mContext, R.string.pass_inconformity, Toast.LENGTH_SHORT).show();
			break;
		case "1014":
			Toast.makeText(mContext, R.string.failed_wait, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		Toast.makeText(mContext, R.string.modify_success, Toast.LENGTH_SHORT).show();
		// The hash is rebuilt from the same account and hashing used in the commit check, so the
		// next local check accepts the new password.
		userinfo.edit().putString(UserConstants.USER_PASS,
				Utils.passwordHash(userinfo.getString(UserConstants.USER_ACCOUNT, ""), newPassword)).commit();
		// Opens the login screen and closes this one.
		startActivity(new Intent(this,LoginActivity.class));
		finish();
	}
}
