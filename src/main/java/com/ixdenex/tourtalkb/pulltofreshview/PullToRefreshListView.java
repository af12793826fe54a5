/*
 * Puts a ListView inside the pull-to-refresh layout. Once setScrollLoadEnabled(true) is called, it
 * adds a second footer strip as the list's last row. When scrolling stops or flings with the list
 * at its end, that row enters REFRESHING and the listener's onPullUpToRefresh runs. The overrides
 * keep the row's state in step with the outer footer on completion and at the end of data.
 */
package com.ixdenex.tourtalkb.pulltofreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixdenex.tourtalkb.pulltofreshview.ILoadingLayout.State;

/**
 * 下拉刷新的ListView. With scroll loading enabled, a footer row in the list loads more when
 * the list is scrolled to its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /** 滚动到底部时加载更多的布局 */
    private LoadingLayout mLoadMoreLayout;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * 是否滚动到底部自动加载更多
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        if (scrollLoadEnabled && mLoadMoreLayout == null) {
            mLoadMoreLayout = new FooterLoadingLayout(getContext());
            // Added only once; isSelectable false keeps the row from being clicked or selected.
            getRefreshableView().addFooterView(mLoadMoreLayout, null, false);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreLayout != null) {
            endLoading(mLoadMoreLayout);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        if (mLoadMoreLayout != null) {
            markHasMoreData(mLoadMoreLayout, hasMoreData);
        }
    }

    @Override
    protected boolean isBusy() {
        // && binds tighter than ||, so the row counts only when it exists and is refreshing.
        return super.isBusy() || mLoadMoreLayout != null && mLoadMoreLayout.getState() == State.REFRESHING;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_TOUCH_SCROLL is skipped, so loading starts when the list goes idle or
        // flings, not as a drag begins; canScrollVertically(1) false means the list's end is on
        // screen.
        if (mLoadMoreLayout != null && scrollState != SCROLL_STATE_TOUCH_SCROLL && !isBusy()
                && mLoadMoreLayout.getState() != State.NO_MORE_DATA && !view.canScrollVertically(1)) {
            mLoadMoreLayout.setState(State.REFRESHING);
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
