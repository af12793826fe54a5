/*
 * Shared base for the history screens: a pull-to-refresh list with paging state, two adapters and
 * their backing lists. Request id 0 means a pull-down refresh from page 1, and id 1 means a
 * load-more of the next page. Both ids come back to the Http callbacks. Subclasses parse replies
 * in httpDone and attach whichever adapter they show. Failures end the active pull, undo a
 * load-more's page step and show a toast.
 */
package com.ixdenex.tourtalkb.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.OrderHistoryAdapter;
import com.ixdenex.tourtalkb.adapter.ServiceHistoryAdapter;
import com.ixdenex.tourtalkb.model.OrderHistoryModel;
import com.ixdenex.tourtalkb.model.ServiceModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshBase;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;
import com.ixdenex.tourtalkb.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryBaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    protected PullToRefreshListView mPlvHistory;
    protected OrderHistoryAdapter mAdapter;
    protected ServiceHistoryAdapter mServiceAdapter;
    protected ArrayList<OrderHistoryModel> mOrderHistoryModels = new ArrayList<>();
    protected ArrayList<ServiceModel> mServiceModels = new ArrayList<>();
    /**
     * mPage is 1-based. mNum is both the rows asked for and the size of a full page.
     */
    protected int mPage = 1;
    protected int mNum = 10;
    private int mCountPage = 1;

    @Override
    protected View fragmentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_history, null);
    }

    @Override
    protected void initView(View view) {
        mPlvHistory = (PullToRefreshListView) view.findViewById(R.id.plv_history);
    }

    @Override
    protected void initData() {

        // Both adapters wrap the protected lists, so a subclass changes a list and then notifies
        // the adapter. Neither adapter is attached to the list view here.
        mAdapter = new OrderHistoryAdapter(getContext(), mOrderHistoryModels);
        mServiceAdapter = new ServiceHistoryAdapter(getContext(), mServiceModels);
        mPlvHistory.getRefreshableView().setDivider(null);
        mPlvHistory.getRefreshableView().setDividerHeight(0);
        mPlvHistory.setOnRefreshListener(this);
        // Loading more is done by scrolling to the bottom, not by pulling up.
        mPlvHistory.setPullLoadEnabled(false);
        mPlvHistory.setScrollLoadEnabled(true);
        // The first load starts at once as a pull-down refresh, so it goes through
        // onPullDownToRefresh with page 1.
        mPlvHistory.doPullRefreshing(true, 0);
    }

    @Override
    protected void initListener() {
        mPlvHistory.getRefreshableView().setOnItemClickListener(this);
    }

    public void doHttp(int listStatusId) {
        mHttp.onHttp(listStatusId, "translateOrder/serversHistory."
                , this
                , false
                , "openId"
                , UserModel.getInstance().getOpenId()
                , "page"
                , String.valueOf(mPage)
                , "rows"
                , String.valueOf(mNum));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is reset before the request, so a refresh always asks for page 1 and then
        // replaces the list.
        mPage = 1;
        doHttp(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Request id 1 marks a load-more. mPage is advanced before the request is sent, and stepped
        // back if it fails.
        mPage++;
        doHttp(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Id 0 ends the pull-down header, and any other id ends the load-more footer.
     */
    protected void endPull(int httpId) {
        if (httpId == 0) {
            mPlvHistory.onPullDownRefreshComplete();
        } else {
            mPlvHistory.onPullUpRefreshComplete();
        }
    }

    @Override
    public void httpDone(int httpId, JSONObject response) {
    }

    public String getHistoryType() {
        return "";
    }

    @Override
    public void httpError(int httpId) {
        endPull(httpId);
        // A failed load-more leaves the page to be asked for again.
        if (httpId != 0) {
            mPage--;
        }
        ToastUtils.showShort(getActivity(), getString(R.string.http_notConn));
    }

    @Override
    public void dataError(int httpId, String stateCode) {
        // This works the same way as httpError, except that the toast shows the server's state
        // code.
        endPull(httpId);
        if (httpId != 0) {
            mPage--;
        }
        ToastUtils.showShort(getActivity(), stateCode);
    }

}
