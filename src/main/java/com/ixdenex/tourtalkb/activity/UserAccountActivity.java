/*
 * Shows the payout account bound to the signed-in user. The open id is read from the user
 * preferences and sent to "translator/getBankCard.", and the reply decides which panel is shown.
 * An empty "data" shows the unbound panel; an object fills the bound panel with the holder name,
 * card number and a logo chosen by bankType. Because onResume calls initData again, the request is
 * repeated on every resume, so the screen shows the server's current state after returning from
 * BindAccountActivity. Three views are registered as click targets, and their clicks lead back, to
 * binding, or to customer service.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UserConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity
{
    private TextView mTvService;
    private RelativeLayout unbind_rl;
    private TextView title;
    private RelativeLayout user_account_rl;
    private TextView user_account_num;
    private TextView user_account_name;
    private ImageView account_logo;
    private TextView mTvBindAccount;
    private ImageView mImgUserAccountBack;
    /**
     * User preferences file holding the open id that identifies this user to the server.
     */
    private SharedPreferences userInfo;
    private Context mContext;


    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_user_account);
        mContext = this;
        userInfo = getSharedPreferences(UserConstants.USER_DATA_NAME,
                MODE_PRIVATE);
        title = (TextView) findViewById(R.id.user_account);
        unbind_rl = (RelativeLayout) findViewById(R.id.user_unbind_rl);
        user_account_rl = (RelativeLayout) findViewById(R.id.user_bind_account);
        user_account_num = (TextView) findViewById(R.id.user_bind_account_num);
        user_account_name = (TextView) findViewById(R.id.user_bind_account_name);
        account_logo = (ImageView) findViewById(R.id.bind_card_logo);
        mTvBindAccount = (TextView) findViewById(R.id.go_bind_account);
        mTvService = (TextView) findViewById(R.id.service_green);
        mImgUserAccountBack = (ImageView) findViewById(R.id.user_account_back);
    }

    @Override
    protected void initData() {
        requestUserBindAccount();
    }

    @Override
    protected void initListener()
    {
        mTvBindAccount.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mImgUserAccountBack.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();


        initData();
    }

    private void requestUserBindAccount()
    {
        // Request tagged with id 1; when no open id is stored, an empty string is sent as the
        // "openId" parameter.
        http.onHttp(1,
                "translator/getBankCard.", this, "openId",
                userInfo.getString(UserConstants.USER_OPEN_ID, ""));
    }

    @Override
    public void httpError(int httpId)
    {
        // On a transport failure only the title changes, so both panels keep whatever visibility
        // they already had.
        title.setText(R.string.unbind_account);

    }

    @Override
    public void dataError(int httpId, String stateCode)
    {
        title.setText(R.string.unbind_account);

    }

    @Override
    public void httpDone(int httpId, JSONObject response)
    {
        try
        {
            // getString returns "" only when "data" is an empty string; an object value converts
            // to non-empty text and takes the bound branch, and a missing key throws into the
            // catch with nothing changed.
            if (response.getString("data").equals(""))
            {
                title.setText(R.string.unbind_account);
                unbind_rl.setVisibility(View.VISIBLE);
                user_account_rl.setVisibility(View.INVISIBLE);
            }
            else
            {
                title.setText(R.string.bound_account);
                JSONObject data = response.getJSONObject("data");
                // The two panels are toggled with INVISIBLE rather than GONE, so the hidden one
                // still takes up layout space.
                unbind_rl.setVisibility(View.INVISIBLE);
                user_account_rl.setVisibility(View.VISIBLE);
                user_account_name.setText(data.getString("cardholder"));
                user_account_num.setText(data.getString("cardNumber"));
                // A bankType of exactly 1 picks one logo and any other number picks the other; if
                // bankType is missing, the name and number are already set but the logo is left
                // unchanged.
                if (data.getInt("bankType") == 1)
                {

                    account_logo.setImageResource(R.drawable.alipay_big);

                }
                else
                {
                    account_logo.setImageResource(R.drawable.visa_big);

                }
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    protected void _onClick(View v)
    {
        // Only the three views registered in initListener are expected here; any other id is
        // ignored.
        switch (v.getId())
        {
            case R.id.user_account_back:
                finish();
                break;
            case R.id.go_bind_account:
                startActivity(new Intent(UserAccountActivity.this,
                        BindAccountActivity.class));
                break;
            case R.id.service_green:
                startActivity(new Intent(UserAccountActivity.this,
                        CustomerService.class));
                break;
            default:
                break;
        }
    }
}
