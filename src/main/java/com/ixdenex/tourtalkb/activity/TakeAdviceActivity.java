/*
 * Feedback screen where the user types advice and submits it to the "addAdvise." endpoint with
 * their open id. Pressing submit with empty text only shows a toast. A success reply shows a toast
 * and closes the screen, while a data error shows a failure toast and stays. Touching the screen
 * outside a view hides the soft keyboard.
 */
package com.ixdenex.tourtalkb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.UserModel;

import org.json.JSONObject;

public class TakeAdviceActivity extends BaseActivity {
   private ImageView back;
   private EditText advice_content;
   private TextView commit;
   private String content;
   private ProgressDialog progressDialog;
   private Context mContext;
   private InputMethodManager manager;
    @Override
    public void initView() {
        setContentView(R.layout.activity_take_advice);
        mContext=this;
        back= (ImageView) findViewById(R.id.advice_back);
        advice_content= (EditText) findViewById(R.id.advice_content);
        commit= (TextView) findViewById(R.id.commit_advice);
        manager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        
    }

    /**
     * Dispatches on view id for the back arrow and the submit text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.advice_back:
                finish();
                break;
            case R.id.commit_advice:
                content=advice_content.getText().toString();
                // Only empty text is refused; whitespace-only text is still sent.
                if(TextUtils.isEmpty(content))
                {
                    Toast.makeText(mContext, R.string.service_customer_advice_null, Toast.LENGTH_SHORT).show();
                }else
                {
                    takeAdvice();
                }
                break;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only sees touches no child view consumed. On touch-down, this hides the
        // keyboard for whichever view holds focus, provided it has a window token.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
    {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
        return super.onTouchEvent(event);
    }

    private void takeAdvice() {

    // Request id 1; the reply comes back to httpDone on success or dataError on a server-side
    // failure.
    http.onHttp(1,"addAdvise.",this,"content",content,"openId",UserModel.getInstance().getOpenId());
    }


    @Override
    public void dataError(int httpId, String stateCode) {
        Toast.makeText(mContext,R.string.advice_commit_fail,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
        Toast.makeText(mContext,R.string.commit_success,Toast.LENGTH_SHORT).show();
        finish();
    }



}
