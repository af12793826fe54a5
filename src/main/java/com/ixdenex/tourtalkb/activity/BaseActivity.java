/*
 * Gives every screen a shared start-up and teardown. onCreate puts the screen on AppManager's
 * stack, builds its Http helper and then calls beforeInitView, initView, initData and initListener
 * in that order. onDestroy takes the screen off the stack again. The subclasses shown pass
 * themselves as click listener and HTTP callback, and override only the callbacks they need, since
 * the defaults here do nothing.
 */
package com.ixdenex.tourtalkb.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixdenex.tourtalkb.application.AppManager;
import com.ixdenex.tourtalkb.http.Http;

import org.json.JSONObject;

/**
 * Base screen: registers with AppManager, then runs beforeInitView, initView, initData and
 * initListener. Clicks go to _onClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        Http.OnHttpListener {
    public Http http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Created before the hooks run, so initView, initData and initListener may already send
        // requests through http.
        http = new Http(this);
        beforeInitView();
        initView();
        initData();
        initListener();
    }

    protected void beforeInitView() {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
        _onClick(v);
    }

    protected void _onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().getActivityStack().remove(this);
        super.onDestroy();
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
    }

    @Override
    public void httpError(int httpId) {
    }

    @Override
    public void dataError(int httpId, String stateCode) {
    }
}
