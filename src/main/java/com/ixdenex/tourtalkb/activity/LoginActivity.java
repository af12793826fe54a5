/*
 * Signs a translator in. The form checks that account and password are filled and the network is
 * up, then posts them with device details as request 0. A successful reply is copied into
 * SharedPreferences and the UserModel singleton before HomeActivity opens and this screen closes,
 * while server error codes become toasts. On creation it also closes every other tracked activity,
 * and a completed registration returns credentials to prefill the form.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.application.AppManager;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.NetUtils;
import com.ixdenex.tourtalkb.utils.Utils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录类
 */
public class LoginActivity extends BaseActivity {

    private RequestQueue mQueue;
    private EditText ed_account;
    private EditText ed_pwd;
    /**
     * These are static, so the values outlive this instance. They are set on each login tap and
     * read again when the reply arrives, to save the account.
     */
    public static String account = "", pass = "";
    private InputMethodManager manager;
    private SharedPreferences setting;
    private Context mContext;

    @Override
    protected void initView() {
        // Every other tracked activity is finished, then the stack is cleared and this one
        // registered, so the login screen is left as the only tracked activity.
        int size = AppManager.getInstance().getActivityStack().size();
        for (int i = 0; i < size; i++) {
            if (!(AppManager.getInstance().getActivityStack().get(i) instanceof LoginActivity)) {
                AppManager.getInstance().getActivityStack().get(i).finish();
            }
        }
        AppManager.getInstance().getActivityStack().clear();
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
        mContext = this;
        // This Volley queue is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(mContext);
        setting = getApplicationContext().getSharedPreferences(UserConstants.USER_DATA_NAME,
                MODE_PRIVATE);
        // 获取系统的InputMethodManager
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ed_account = (EditText) findViewById(R.id.user_account);
        ed_pwd = (EditText) findViewById(R.id.user_password);

    }

    @Override
    protected void initData() {
        //设置语言
        setLanguage();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.new_user).setOnClickListener(this);
        findViewById(R.id.find_password).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in initView before the activity is torn down.
        mQueue.stop();
        super.onDestroy();
    }

    //登录
    private void doLogin() {
        // Sends the push service device id, the OS as "Android" plus the release string, the phone
        // model and the app version alongside the credentials. Tag 0 selects the save branch in
        // httpDone.
        String phoneModel = Build.MODEL;
        http.onHttp(
                0,
                "translator/login.",
                this,
                new String[]{"account", account, "password", pass, "deviceId",
                        AlibabaSDK.getService(CloudPushService.class).getDeviceId(),
                        "os", "Android" + android.os.Build.VERSION.RELEASE, "device",
                        phoneModel, "version", Utils.getVersionName(this)});
    }

    @Override
    public void httpError(int TAG) {
    }

    @Override
    public void dataError(int TAG, String data) {
        // Known server codes map to localized messages; any other code is shown as the raw string.
        switch (data) {
            case "1000":
                Toast.makeText(this, R.string.account_inexistence, Toast.LENGTH_SHORT).show();
                break;
            case "1001":
                Toast.makeText(this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
                break;
            case "2009":
                Toast.makeText(this, R.string.account_isservicing, Toast.LENGTH_SHORT).show();
                break;
            case "1004":
                Toast.makeText(this, R.string.account_logout, Toast.LENGTH_SHORT).show();
                break;
            case "1012":
                Toast.makeText(this, R.string.service_error, Toast.LENGTH_SHORT).show();
                break;
            case "109":
                Toast.makeText(this, R.string.device_not_accept, Toast.LENGTH_SHORT).show();
                break;
            case "108":
                Toast.makeText(this, R.string.version_old, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void httpDone(int TAG, JSONObject data) {
        //判断是否能登录
        switch (TAG) {
            case 0:
                //将用户名密码等信息存储到本地，并向设备中修改信息
                try {

                    // Any JSONException, including a missing "data" object, skips apply and the
                    // navigation, so nothing is saved and the user stays on this screen.
                    JSONObject userdata = data.getJSONObject("data");
                    android.content.SharedPreferences.Editor editor = setting.edit();
                    editor.putString(UserConstants.USER_ACCOUNT, account);
                    // The stored password is the result of Utils.passwordHash over the account and
                    // password, not the typed text.
                    editor.putString(UserConstants.USER_PASS, Utils.passwordHash(account, pass));
                    editor.putLong(UserConstants.LOGIN_TIME, System.currentTimeMillis());
                    editor.putString(UserConstants.FIRST_LOGIN, "0");
                    // Optional fields are written only when present, so a key missing from the
                    // reply keeps whatever value the preferences held before.
                    if (userdata.has("nickname")) {
                        editor.putString(UserConstants.USER_NICK, userdata.getString("nickname"));
                    }
                    if (userdata.has("diamond")) {
                        editor.putString(UserConstants.USER_DIAMOND, userdata.getInt("diamond") + "");
                    }
                    // The open id comes from the top-level "message", not from "data"; screens
                    // such as LanguageAbility later read it from UserModel for their requests.
                    if (data.has("message")) {
                        UserModel.getInstance().setOpenId(data.getString("message"));
                        editor.putString(UserConstants.USER_OPEN_ID, data.getString("message"));
                    }
                    if (userdata.has("headUrl")) {
                        editor.putString(UserConstants.USER_HEAD, userdata.getString("headUrl"));
                    }
                    if (userdata.has("translatorId")) {
                        UserModel.getInstance().setTranslatorId(userdata.getString("translatorId"));
                        editor.putString(UserConstants.TRANSLATOR_ID, userdata.getInt("translatorId") + "");
                    }
                    if (userdata.has("phone")) {
                        editor.putString(UserConstants.USER_TEL, userdata.getString("phone") + "");
                    }
                    if (userdata.has("experience")) {
                        editor.putString(UserConstants.USER_EXPERIENCE, userdata.getInt("experience") + "");
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so HomeActivity can read the values straight away.
                    editor.apply();
                    startActivity(new Intent(mContext, HomeActivity.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 点击屏幕任何其他地方，软键盘会退出
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The keyboard is hidden only on a press, and only when a focused view with a window token
        // exists. Touches that child views consume never reach this method.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Resets the resources to the device default locale and saves its country code under
     * "language", for example "CN" for a zh_CN locale. This relies on setting having been opened
     * in initView.
     */
    private void setLanguage() {
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();
        config.locale = Locale.getDefault();
        resource.updateConfiguration(config, resource.getDisplayMetrics());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("language", config.locale.getCountry());
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Both fields are read into the static fields on every tap. The checks run in
                // order (account, password, then network), and the first failure stops the login.
                account = ed_account.getText().toString();
                pass = ed_pwd.getText().toString();
                if (account.isEmpty()) {
                    Toast.makeText(this, R.string.please_put_account, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(this, R.string.pass_empty, Toast.LENGTH_SHORT).show();
                } else if (!NetUtils.isConn(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.check_net,
                            Toast.LENGTH_SHORT).show();
                } else {
                    doLogin();
                }
                break;
            case R.id.new_user:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Request code 8888 is not checked in onActivityResult; only the result code is.
                startActivityForResult(intent, 8888);
                break;
            case R.id.find_password:
                // The password recovery screen is started from the application context.
                Intent intent1 = new Intent(getApplicationContext(),
                        ForgetPassActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1112 with data prefills both fields, and the user still has to tap login.
        if (resultCode == 1112 && data != null) {
            ed_account.setText(data.getStringExtra("userName"));
            ed_pwd.setText(data.getStringExtra("password"));
        }
    }
}
