/*
 * Collects a payee name, an account number and an account type, and refuses to send unless all
 * three are filled in. It sends them with the user's openId to the add-bank-card method. A
 * successful reply closes the screen, and a data error is shown as a toast.
 */
package com.ixdenex.tourtalkb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 绑定收款账户（bankType 1 支付宝，2 银行卡）; the account screen reloads the card in onResume.
 */
public class BindAccountActivity extends BaseActivity {

    private EditText mEtHolder, mEtNumber;
    private RadioGroup mRgType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_account);
        mEtHolder = (EditText) findViewById(R.id.bind_cardholder);
        mEtNumber = (EditText) findViewById(R.id.bind_card_number);
        mRgType = (RadioGroup) findViewById(R.id.bind_bank_type);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bind_back).setOnClickListener(this);
        findViewById(R.id.bind_commit).setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        // Only back and commit get this listener, so every other click here is a commit.
        if (v.getId() == R.id.bind_back) {
            finish();
            return;
        }
        String holder = mEtHolder.getText().toString().trim();
        String number = mEtNumber.getText().toString().trim();
        int checked = mRgType.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when no button is checked, so a missing type is
        // refused like an empty field; after trim, a name of spaces alone counts as empty.
        if (TextUtils.isEmpty(holder) || TextUtils.isEmpty(number) || checked == -1) {
            ToastUtils.showShort(this, R.string.core_bind_empty);
            return;
        }
        // Any checked button other than bind_alipay sends bankType "2".
        http.onHttp(1, UrlConstants.ADD_BANKCARD_METHOD, this, "openId", UserModel.getInstance().getOpenId(),
                "cardholder", holder, "cardNumber", number, "bankType", checked == R.id.bind_alipay ? "1" : "2");
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
        finish();
    }

    @Override
    public void dataError(int httpId, String stateCode) {
        ToastUtils.showShort(this, stateCode);
    }
}
