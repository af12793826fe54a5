/*
 * Shows the forgot-password notice with the service number put into the text and made tappable,
 * and closes on the back icon. initView binds the notice and back icon, and initData rewrites the
 * notice: its "*" placeholder becomes PHONE_NUM and a green clickable span is laid over the
 * number. Tapping the number starts a direct call intent to that number.
 */
package com.ixdenex.tourtalkb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;

/**
 * 忘记密码界面
 *
 *
 */
public class ForgetPassActivity extends BaseActivity {

    /**
     * This number is both shown in the notice and dialed, and its length sets how many characters
     * the span covers.
     */
    static final String PHONE_NUM = "4001234567";
    // 通知用户联系客服
    private TextView content;
    private String str;

    private ImageView mImgForgetBack;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_forget_pass);
        content = (TextView) findViewById(R.id.forget_pass_content);
        mImgForgetBack = (ImageView) findViewById(R.id.forget_pass_back);
    }

    @Override
    protected void initData() {
        // Needs content to have been bound by initView. The span start is taken before the
        // replacement, so it marks where the first "*" was: "Call * now" gives index 5 and a span
        // over characters 5 to 15. Every "*" is replaced, but only the first one gets the span.
        str = content.getText().toString();
        int index = str.indexOf("*");
        str = str.replace("*", PHONE_NUM);
        // Without LinkMovementMethod the TextView does not pass touches on to the ClickableSpan.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        ShuoMClickableSpan span = new ShuoMClickableSpan(str, this);
        span.setClick(new ShuoMClickableSpan.Click() {
            @SuppressLint("MissingPermission")
            @Override
            public void onclick() {

                startActivity(new Intent().setAction(Intent.ACTION_CALL).setData(
                        Uri.parse("tel:" + PHONE_NUM)));
            }
        });
        style.setSpan(span, index, index + PHONE_NUM.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(style);
        content.setClickable(true);
    }

    @Override
    protected void initListener() {
        mImgForgetBack.setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pass_back:
                finish();

                break;

            default:
                break;
        }

    }

    /**
     * Hands its click to the Click callback given through setClick, which must be set before the
     * text is tapped.
     */
    static class ShuoMClickableSpan extends ClickableSpan {
        String string;
        Context context;
        Click mClick;

        public ShuoMClickableSpan(String string, Context context) {
            this.string = string;
            this.context = context;

        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and underline, and then the color is replaced by the
            // fixed green while the underline stays.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#3fae2a"));
        }

        @Override
        public void onClick(View widget) {

            mClick.onclick();

        }

        void setClick(Click click) {
            mClick = click;
        }

        public interface Click {
            void onclick();
        }

    }

}
