/*
 * Shows a feature-introduction page, loaded from a bundled HTML asset into a WebView, under a
 * title, with a back icon that finishes the activity. getUrl picks the asset from the default
 * locale, and initData loads it with UTF-8 as the default text encoding.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;

import java.util.Locale;

/**
 * 功能说明
 *
 */

public class FunctionActivity extends BaseActivity {

    private WebView webView;
    private TextView tv;

    private ImageView mImgFunctionBack;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_function);
        tv = (TextView) findViewById(R.id.title_tv);
        tv.setText(R.string.function_introduction);
        webView = (WebView) findViewById(R.id.agreement_view);
        mImgFunctionBack = (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    protected void initData() {
        webView.getSettings().setDefaultTextEncodingName("utf8");
        webView.loadUrl(getUrl());
    }

    @Override
    protected void initListener() {
        mImgFunctionBack.setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private String getUrl() {
        // This is the default page, kept for any language not matched below, such as French.
        String url = "file:///android_asset/abilitydec.html";
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // The default locale is written into the app's resource configuration before the page is
        // chosen, so resource strings follow the same locale as the page.
        Locale locale = Locale.getDefault();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        String language = locale.getLanguage();
        switch (language) {
            case "zh":
                // Chinese is split by country. TW gets its own page, while CN and any other
                // country, such as HK, end up on the default page.
                String country = Locale.getDefault().getCountry();
                switch (country) {
                    case "TW":
                        url = "file:///android_asset/abilitydetw.html";
                        break;
                    case "CN":
                        url = "file:///android_asset/abilitydec.html";
                        break;
                }
                break;
            case "en":
                url = "file:///android_asset/abilitydecen.html";
                break;
            case "ja":
                url = "file:///android_asset/abilitydecjp.html";
                break;
            case "ko":
                url = "file:///android_asset/abilitydecko.html";
                break;
        }
        return url;
    }
}
