/*
 * Lets the user edit their nickname, saving it to the server and then to the local user
 * preferences. The field starts with the stored nickname. Save rejects an empty value; otherwise
 * it sends an updateUser request with key "nickname". On success the new name is committed locally
 * and the screen finishes, so MenuPersonalActivity's onResume shows it. Known server error codes
 * map to toasts. The activity is also its own TextWatcher and shows or hides the clear button as
 * the text changes.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity implements TextWatcher{

	private TextView save_head;
	private ImageView cancel_update, delete;
	private EditText new_nickname;
	private SharedPreferences userinfo;
	/**
	 * Captured on Save and reused in httpDone, so the value stored locally is exactly the one that
	 * was sent.
	 */
	private String nickname;
	private InputMethodManager manager;//输入法管理器，点击空白，隐藏软键盘
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_modify_name);
		userinfo = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		save_head = (TextView) findViewById(R.id.mp_h_alias_save);
		cancel_update = (ImageView) findViewById(R.id.mp_h_alias_cancle);
		delete = (ImageView) findViewById(R.id.delete);
		new_nickname = (EditText) findViewById(R.id.mp_h_ed);
	}
	
	@Override
	protected void initData() {
		Log.d("TTTTT", new_nickname == null ? "yes" : "no");
		new_nickname.setText(userinfo.getString(UserConstants.USER_NICK, ""));
		
	}

	@Override
	protected void initListener() {
		save_head.setOnClickListener(this);
		cancel_update.setOnClickListener(this);
		delete.setOnClickListener(this);
		new_nickname.addTextChangedListener(this);
	}

	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_h_alias_cancle:
			finish();
			break;
		case R.id.mp_h_alias_save:
			nickname = new_nickname.getText().toString();
			// Only the empty string is rejected; a name made only of spaces is sent as typed.
			if(!nickname.equals("")){
				modifyUserNick();
			}else{
				Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete:
			// Clearing the field also hides this button, through onTextChanged.
			new_nickname.setText("");
			break;
		}
	}

	private void modifyUserNick(){
		
		http.onHttp(1, "translator/updateUser.", this, "key", "nickname",
				"value", nickname,"openId",UserModel.getInstance().getOpenId());
	}
	@Override
	public void httpDone(int httpId, JSONObject response) {
		Toast.makeText(this,R.string.modify_success,Toast.LENGTH_SHORT).show();
		// The commit happens after the server confirms, so a failed request leaves the stored
		// nickname unchanged.
		userinfo.edit().putString(UserConstants.USER_NICK, nickname).commit();
		finish();
	}

	@Override
	public void dataError(int httpId, String stateCode) {
		// Only 1011 and 1014 show a message; any other code gives no toast here.
		switch (stateCode) {
		case "1011":
			Toast.makeText(this, R.string.register_nickname_bad, Toast.LENGTH_SHORT).show();
			break;
		case "1014":
			Toast.makeText(this, R.string.modify_faile, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches that no view consumed, so this hides the
		// keyboard when the user taps empty space.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
                		InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
	}

	/***** 以下三个函数是TextWatcher的实现方法 ***/
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Visible whenever the field has at least one character; the setText in initData fires
		// this too, so a stored nickname shows the button from the start.
		if(s.length()!=0)
			delete.setVisibility(View.VISIBLE);
		else
			delete.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
