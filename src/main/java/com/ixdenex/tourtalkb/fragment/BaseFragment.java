/*
 * Base for fragments that talk to the server through Http and also act as its reply listener.
 * onCreateView builds the fragment in a fixed order: it gets the root view, creates mHttp, then
 * calls initView, initData and initListener. The three Http callbacks do nothing by default, so a
 * subclass overrides only the ones it needs.
 */
package com.ixdenex.tourtalkb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdenex.tourtalkb.http.Http;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements Http.OnHttpListener {
    public Http mHttp;
    private View view;

    protected abstract View fragmentView();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = fragmentView();

        // mHttp is created before initView and initData, so a request started from a subclass's
        // initData finds it already set.
        mHttp = new Http(getActivity());

        initView(view);

        initData();

        // initListener runs last, so it can use the views and adapters that initView and initData
        // have just set up.
        initListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initListener() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void httpError(int httpId) {

    }

    @Override
    public void dataError(int httpId, String stateCode) {


    }

    @Override
    public void httpDone(int httpId, JSONObject response) {

    }

}
