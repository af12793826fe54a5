/*
 * Runs the full-screen splash screen, which also fetches server configuration. On creation the
 * layout fades in, and when the fade ends the stored preferences choose the next screen. A
 * returning user goes to Login if the saved login is over ten days old, otherwise to Home with the
 * open id restored into UserModel. Anyone else goes to Guide, or to Login once the guide is marked
 * finished, and the splash then finishes. In parallel, request 0 fetches server addresses whose
 * reply overwrites the static UrlConstants values and persists them.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity
{

    private View view;
    private Context mContext;
    private SharedPreferences setting;
    private SharedPreferences mServerSP;

    @Override
    protected void beforeInitView() {
        // Window features must be requested before any content view is set, which is why this runs
        // in the hook before initView calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView()
    {  mServerSP = getSharedPreferences(UserConstants.SERVER_SP, MODE_PRIVATE);
        // The inflated root is kept in a field so the fade animation can be started on it.
        view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(view);
        mContext = this;
        setting = getSharedPreferences(UserConstants.USER_DATA_NAME,
                MODE_PRIVATE);
        startAnimation();
    }

    @Override
    protected void initData() {
        chooseIp();
    }

    private void startAnimation()
    {

        // Fades from 30% to full opacity over 2000 ms; the routing below waits for this to end.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        if (setting.getString(UserConstants.FIRST_LOGIN, "-1").equals("0"))
        {
        }
        aa.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // FIRST_LOGIN defaults to "-1" when absent, so a fresh install always takes the
                // guide/login branch.
                if (setting.getString(UserConstants.FIRST_LOGIN, "-1").equals("0"))
                {

                    // login expires after 10 days
                    if ((System.currentTimeMillis() - setting.getLong(UserConstants.LOGIN_TIME,0))>10*24*60*60*1000)
                    {
                        // The limit 10*24*60*60*1000 is 864,000,000 ms, within int range; a
                        // missing LOGIN_TIME defaults to 0, so the elapsed time is huge and the
                        // user is sent to login.
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    else
                    {
                        // Restores the open id from preferences into the in-memory model; it is
                        // null if none was saved.
                        UserModel.getInstance().setOpenId(setting.getString(
                                UserConstants.USER_OPEN_ID, null));
                        startActivity(new Intent(mContext, HomeActivity.class));
                    }
                }
                else
                {
                    if (setting.getBoolean(UserConstants.IS_FINISHED_GUIDE,
                            false))
                    {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    else
                    {
                        startActivity(new Intent(mContext, GuideActivity.class));
                    }
                }
                // Finishing the splash removes it from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        });
    }

    @Override
    protected void initListener()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    /**
     * 取地址
     */
    private void chooseIp()
    {
        // Request id 0; the URL comes from GET_SERVER_URL, falling back to the built-in default
        // when nothing is saved.
        http.onHttp(0,mServerSP.getString(UserConstants.GET_SERVER_URL,"http://203.0.113.96/tourtalk-consumer/getServer2."),this);
    }

    private void setWorkType()
    {

        // Request id 1 asks for the user's work type, identified by the stored open id or an empty
        // string.
        http.onHttp(1,"translator/getWork.",this,"openId",
                setting.getString(UserConstants.USER_OPEN_ID, ""));
    }

    @Override
    public void dataError(int httpId, String stateCode) {

    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
        // Only the getWork reply (id 1) carries the work type.
        if (httpId == 1)
        {
            try
            {
                // commit() writes synchronously, so WORK_TYPE is on disk before this callback
                // returns.
                setting.edit().putString(UserConstants.WORK_TYPE,
                        response.getString("data")).commit();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        switch (httpId) {
            case 0:
                try
                {
                    // get throws JSONException when "data" is absent, which lands in the catch;
                    // getJSONObject then requires the value to be an object.
                    if (response.get("data") != null)
                    {
                        JSONObject jsonObject = response
                                .getJSONObject("data");
                        String server = jsonObject.getString("server");
                        // The URL is replaced only when the reply is non-empty and differs. The
                        // static field is set first, so later requests in this process use the new
                        // server. The value is then persisted under BASE_SERVER_URL, a different
                        // key from the GET_SERVER_URL that chooseIp reads.
                        if (!TextUtils.isEmpty(server) && !server.equals(UrlConstants.BASE_URL))
                        {
                            UrlConstants.BASE_URL = server;
                            mServerSP.edit().putString(UserConstants.BASE_SERVER_URL, server).apply();
                        }
                        // getString throws if skServer is missing, by which point any server
                        // change above is already applied and saved.
                        String skServer = jsonObject.getString("skServer");
                        if (!TextUtils.isEmpty(skServer) && !skServer.equals(UrlConstants.SK_SERVER))
                        {
                            UrlConstants.SK_SERVER = skServer;
                            mServerSP.edit().putString(UserConstants.SK_SERVER_URL, skServer).apply();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
