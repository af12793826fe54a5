/*
 * Stacks a header, the refreshable view from createRefreshableView and a footer in a vertical
 * layout whose negative top and bottom padding hides both strips. Moves past the touch slop at the
 * top or bottom of the child are intercepted and become a damped scroll of this layout. That
 * scroll brings a strip into view and moves it between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On
 * a release past its height the strip enters REFRESHING, stays in view and the listener is told.
 * The owner must then call onPullDownRefreshComplete or onPullUpRefreshComplete, and until then
 * isBusy blocks new pulls.
 */
package com.ixdenex.tourtalkb.pulltofreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ixdenex.tourtalkb.pulltofreshview.ILoadingLayout.State;

/**
 * 下拉刷新/上拉加载的基类: header, refreshable view and footer in a vertical LinearLayout.
 * Negative paddings hide header and footer; pulling scrolls them into sight, and a release
 * beyond their height starts the refresh (or load).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新的监听
     */
    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拖动的阻尼 */
    private static final float OFFSET_RADIO = 2.5f;

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullLoadEnabled;
    private float mLastMotionY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the child take all the space left beside the two strips.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding of minus each strip's height pushes the header above and the footer below the
        // visible area: at density 2 both paddings are -100 px, and a scrollY of -100 shows the
        // whole header.
        setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
    }

    /**
     * 创建可以刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 是否可以上拉加载更多
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * 开始刷新, 如同下拉后松开
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Runs on the UI thread after delayMillis; if a refresh or load is already under way by
        // then, startRefreshing does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // Resets only a strip that is refreshing, and scrolls back only when the header is the
        // part in view (negative scrollY).
        if (mHeaderLayout.getState() == State.REFRESHING) {
            mHeaderLayout.setState(State.RESET);
        }
        if (getScrollY() < 0) {
            scrollTo(0, 0);
        }
    }

    public void onPullUpRefreshComplete() {
        endLoading(mFooterLayout);
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        markHasMoreData(mFooterLayout, hasMoreData);
    }

    protected void endLoading(LoadingLayout footer) {
        if (footer.getState() == State.REFRESHING) {
            footer.setState(State.RESET);
        }
    }

    protected void markHasMoreData(LoadingLayout footer, boolean hasMoreData) {
        // false pins the footer in NO_MORE_DATA, which also turns off pull-up through canPullUp;
        // true lifts only that state and leaves REFRESHING untouched.
        if (!hasMoreData) {
            footer.setState(State.NO_MORE_DATA);
        } else if (footer.getState() == State.NO_MORE_DATA) {
            footer.setState(State.RESET);
        }
    }

    /**
     * 正在刷新或加载
     */
    protected boolean isBusy() {
        return mHeaderLayout.getState() == State.REFRESHING || mFooterLayout.getState() == State.REFRESHING;
    }

    /**
     * 通知加载更多
     */
    protected void startLoading() {
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        if (isBusy()) {
            return;
        }
        mHeaderLayout.setState(State.REFRESHING);
        scrollTo(0, -mHeaderLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private boolean canPullDown() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mPullLoadEnabled && mFooterLayout.getState() != State.NO_MORE_DATA
                && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !isBusy()) {
            float deltaY = ev.getY() - mLastMotionY;
            // The direction picks the check: with a slop of 16 px, a 20 px move downward is taken
            // over only if the child shows its top. Returning true sends the rest of the gesture
            // to onTouchEvent, and resetting the anchor keeps the slop distance out of the pull.
            if (Math.abs(deltaY) > mTouchSlop && (deltaY > 0 ? canPullDown() : canPullUp())) {
                mLastMotionY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isBusy()) {
                    pullBy(ev.getY() - mLastMotionY);
                }
                // Updated even while busy, so the first move after a refresh does not jump by the
                // whole distance.
                mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isBusy()) {
                    release();
                }
                return true;
            default:
                return false;
        }
    }

    private void pullBy(float deltaY) {
        // Finger movement is divided by 2.5: from scrollY 0, a 50 px drag down gives y = -20.
        int y = (int) (getScrollY() - deltaY / OFFSET_RADIO);
        if (y < 0 && canPullDown()) {
            scrollTo(0, y);
            updatePull(mHeaderLayout, -y);
        } else if (y > 0 && canPullUp()) {
            scrollTo(0, y);
            updatePull(mFooterLayout, y);
        } else {
            // When neither direction is allowed, for example when the header is dragged back past
            // zero, the layout snaps to its rest position.
            scrollTo(0, 0);
        }
    }

    private void updatePull(LoadingLayout layout, int distance) {
        int size = layout.getContentSize();
        // Size 100 and distance 40 give 0.4, so the hint shows at 40 % opacity.
        layout.onPull(distance / (float) size);
        // Release is armed only beyond the full height: a distance of 101 with size 100 arms it,
        // and 100 does not.
        layout.setState(distance > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void release() {
        if (getScrollY() < 0 && mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
            startRefreshing();
        } else if (getScrollY() > 0 && mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
            mFooterLayout.setState(State.REFRESHING);
            scrollTo(0, mFooterLayout.getContentSize());
            startLoading();
        } else {
            mHeaderLayout.setState(State.RESET);
            // Any other release cancels: both strips reset, except a footer in NO_MORE_DATA, which
            // must stay so that pull-up remains off.
            if (mFooterLayout.getState() != State.NO_MORE_DATA) {
                mFooterLayout.setState(State.RESET);
            }
            scrollTo(0, 0);
        }
    }
}
