package com.ixdenex.tourtalkb.pulltofreshview;

/**
 * Define an interface of Loading Layout, which contains UI of Pull to Refresh
 * and Load More. It provides some methods to change the UI state.
 */
public interface ILoadingLayout {

    /**
     * Define states of Current Layout.
     * 
     */
    public static enum State {

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh.
         */
        NONE,

        /**
         * When the UI is currently reset to the normal state.
         */
        RESET,

        /**
         * When the UI is currently in the pulling-down to refresh gesture by
         * the user. When the refresh view is visible but isn't being pulled,
         * the state should be
         * {@link #RESET} instead.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is currently in the releaseing-to-refresh gesture by the
         * user.
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a pull gesture from
         * the user.
         */
        REFRESHING,

        /**
         * When the UI is currently loading, caused by a push gesture from the
         * user.
         */
        @Deprecated
        LOADING,

        /**
         * When there is no more data to load.
         */
        NO_MORE_DATA
    }

    /**
     * 下拉距离
     * 
     * @param scaleOfLayout
     */
    public void onPull(float scaleOfLayout);

    /**
     * 返回当前状态
     */
    public State getState();

    /**
     * Maybe you need to publish the state for yourself, such as State#LOADING
     * @param state
     */
    public void setState(State state);

    /**
     * 刷新布局的高度
     * @return
     */
    public int getContentSize();

}
