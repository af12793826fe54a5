/*
 * Shows translation history and chat history as two swipeable pages under a tab strip, with a back
 * button that closes the screen. initView builds the views, gives the pager an adapter that
 * creates one fragment per page, and links the tab strip to that pager. The adapter also supplies
 * the tab titles and highlights the selected tab.
 */
package com.ixdenex.tourtalkb.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.fragment.ChattingHistoryFragment;
import com.ixdenex.tourtalkb.fragment.TranslationHistoryFragment;
import com.ixdenex.tourtalkb.view.SlidingTabLayout;

public class AllHistoryActivity extends BaseActivity {

    public static final String ODER_TYPE = "orderType";
    public static final String ODER_TYPE_SERVICE = "service";
    public static final String ODER_TYPE_HISTORY = "history";

    private ImageView mImgBack;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_history);
        mViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);
        mImgBack = (ImageView) findViewById(R.id.order_history_back);
        // The pager gets its adapter first, so the tab strip is linked to a pager that already
        // holds both pages.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void _onClick(View v) {
        // Any click routed here closes the screen; within this class only the back image is
        // registered as a listener.
        finish();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 leave this null; getCount returning 2 keeps the pager
            // from asking for them.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new TranslationHistoryFragment();

                    break;
                case 1:
                    fragment = new ChattingHistoryFragment();

                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getTabName, or extra pages get a null fragment
            // and an empty title.
            return 2;
        }

        @Override
        public String getTabName(int position) {
            // Starts empty, so an out-of-range position gets a blank title rather than null.
            String tabName = "";
            switch (position) {
                case 0:
                    tabName = getString(R.string.history_tab_translator);
                    break;
                case 1:
                    tabName = getString(R.string.history_tab_chatting);
                    break;

                default:
                    break;
            }
            return tabName;
        }

        @Override
        public void setSelectedTextViewColor(TextView view) {
            // Clears the highlight on the other tabs first, so only the chosen tab shows in the
            // main green color.
            mTabLayout.resetOther();
            view.setTextColor(getResources().getColor(R.color.main_green));

        }

    }
}
