/*
 * Runs a full-screen introduction of four pages: a ViewPager of inflated image pages, a row of
 * indicator dots, a description for each page, and a login button. beforeInitView sets the window
 * features, initView binds the views, initData builds the pages and dots, and initListener
 * attaches the page listener and the skip and login clicks. A page change moves the selected dot
 * and swaps the description, and login is shown only on the last page. Either click opens
 * LoginActivity, records that the guide was finished and closes this screen.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UserConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 *
 */
public class GuideActivity extends BaseActivity {

    // 声明ViewPager
    private ViewPager view_pager;
    // ViewPager的adapter
    private MyAdapter adapter;
    // 当前页面中显示引导图的ImageView
    private ImageView image;
    // 存放布局文件中的图片资源
    private int[] imgs = new int[]{R.drawable.guide_page01, R.drawable.guide_page02,
            R.drawable.guide_page03, R.drawable.guide_page04,};

    /**
     * Holds only the last page inflated in initData, because the adapter works from its own list.
     */
    private View item;
    // 用于加载页面布局
    private LayoutInflater inflater;
    /**
     * The size must match the four images in imgs and the loops in initData and initIndicator,
     * since onPageSelected indexes this array by page position.
     */
    private ImageView[] indicator_imgs = new ImageView[4];

    private TextView skip;
    private TextView description;
    private Button login;

    private Context mContext;

    @Override
    protected void beforeInitView() {
        // Window features must be requested before setContentView, which is called in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
        // 初始化view
        inflater = LayoutInflater.from(this);

        mContext = this;

        description = (TextView) findViewById(R.id.guide_description);
        login = (Button) findViewById(R.id.login);
        // 实例化ViewPager
        view_pager = (ViewPager) findViewById(R.id.guide_pager);
        skip = (TextView) findViewById(R.id.guide_skip);
    }

    @Override
    protected void initData() {
        List<View> list = new ArrayList<>();
        // 向list集合中添加View对象
        for (int i = 0; i < 4; i++) {
            // Each page is inflated without a parent so that the adapter can add it to the pager
            // itself.
            item = inflater.inflate(R.layout.viewpager_item, null);
            list.add(item);
        }
        // 初始化并实例化adapter对象
        adapter = new MyAdapter(list);
        view_pager.setAdapter(adapter);
        initIndicator();
    }

    @Override
    protected void initListener() {
        // 设置监听
        view_pager.setOnPageChangeListener(new MyListener());
        skip.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    private void initIndicator() {

        // The indicator view is cast to a ViewGroup. Dots are added in page order, and dot 0
        // starts selected to match the pager's first page.
        View v = findViewById(R.id.indicator);
        for (int i = 0; i < 4; i++) {
            ImageView imgView = new ImageView(this);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_linear.setMargins(0, 0, 0, 0);

            imgView.setLayoutParams(params_linear);
            indicator_imgs[i] = imgView;
            if (i == 0) {
                indicator_imgs[i].setBackgroundResource(R.drawable.pager_selected);
            } else {
                indicator_imgs[i].setBackgroundResource(R.drawable.pager_normal);
            }
            ((ViewGroup) v).addView(indicator_imgs[i]);
        }
    }

    @Override
    protected void _onClick(View v) {
        // Both skip and login arrive here, so either one leaves the guide. The flag is written
        // only when it is not already true, and apply stores it asynchronously.
        startActivity(new Intent(mContext, LoginActivity.class));
        SharedPreferences sharedPreferences = getSharedPreferences(
                UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE);
        boolean isFinshed = sharedPreferences
                .getBoolean(UserConstants.IS_FINISHED_GUIDE, false);
        if (!isFinshed) {
            sharedPreferences.edit().putBoolean(
                    UserConstants.IS_FINISHED_GUIDE, true)
                    .apply();
        }
        finish();
    }

    // ViewPager的 设置监听类
    private class MyListener implements ViewPager.OnPageChangeListener {

        // 页面状态改变调用的方法
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // 页面被滚动调用的方法
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 界面被选择调用的方法
        @Override
        public void onPageSelected(int position) {
            // 将指示点的资源都设置为未选择的，之后再更改已选的
            for (int i = 0; i < indicator_imgs.length; i++) {
                // Clearing every dot first leaves only the current page's dot selected; moving
                // from page 1 to page 2 turns dot 1 back to normal.
                indicator_imgs[i].setBackgroundResource(R.drawable.pager_normal);
            }
            // position是界面的位置，由0开始
            indicator_imgs[position].setBackgroundResource(R.drawable.pager_selected);
            switch (position) {
                case 0:
                    description.setText(R.string.guide_description0);
                    login.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    description.setText(R.string.guide_description1);
                    login.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    description.setText(R.string.guide_description2);
                    login.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    description.setText(R.string.guide_description3);
                    // Login shows only on the last page, and selecting any earlier page hides it
                    // again.
                    login.setVisibility(View.VISIBLE);

                    break;

                default:
                    break;
            }

        }

    }

    // PageAdapter继承类，适配器用于提供展示视图
    private class MyAdapter extends PagerAdapter {

        private List<View> mList;

        /**
         * 将视图集合传给mlist
         *
         * @param list
         */
        public MyAdapter(List<View> list) {
            mList = list;
        }

        /**
         * 获取视图个数
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * 销毁一个视图(instantiateItem实例化一个视图)
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for this position, which is the same view that
            // instantiateItem added.
            container.removeView(mList.get(position));
        }

        /**
         * 判断view是否是从object展示出来
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself is the key for each page, because instantiateItem returns the view.
            return view == object;
        }

        /**
         * 实例化一个视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused from the list, so each one is removed from the container before it
            // is added, which keeps the same child from being added twice. The shared image field
            // is reassigned on every call; position 2, for example, shows guide_page03.
            View view = mList.get(position);
            image = (ImageView) view.findViewById(R.id.img);
            image.setImageResource(imgs[position]);
            container.removeView(mList.get(position));
            container.addView(mList.get(position));
            return mList.get(position);
        }

    }

}
