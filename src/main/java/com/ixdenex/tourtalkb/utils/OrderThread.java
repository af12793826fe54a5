/*
 * Counts down the orders in HomeActivity.orderList. Each tick subtracts 1000 from every order's
 * time, removes orders already at zero or below, then refreshes NewOrderActivity's adapter and the
 * HomeActivity.order_num badge. Two drivers exist. start() runs the countdown on a background
 * thread and posts message 1 to handler so the views are updated on that handler's thread.
 * startCountDown() and clear() start and cancel mCountDownRunnable, which does both steps on
 * mHandler and reposts itself each second. The no-argument Handler constructor binds both handlers
 * to the looper of the thread that first loads this class.
 */
package com.ixdenex.tourtalkb.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.NewOrderActivity;
import com.ixdenex.tourtalkb.model.OrderModel;

import java.util.ArrayList;

public class OrderThread {
    /**
     * 刷新订单列表和订单数量显示
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by the start() loop after each countdown step. It refreshes the adapter if
                // one exists, then shows the count or hides the badge when the list is empty.
                case 1:
                      if (NewOrderActivity.orderAdapter != null) {
                            NewOrderActivity.orderAdapter.notifyDataSetChanged();
                        }
                if (HomeActivity.orderList.size() != 0){
                    HomeActivity.order_num.setVisibility(View.VISIBLE);
                    HomeActivity.order_num.setText("" + HomeActivity.orderList.size());
                } else {
                    HomeActivity.order_num.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;
        }
        }
    };

    public static Handler mHandler = new Handler();

    /**
     * Volatile, so a value written on another thread, such as MyReceiver on logout, is seen by the
     * background loop.
     */
    public static volatile boolean isLogout;

    public static Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<OrderModel> deleteOrder = new ArrayList<>();
            for (OrderModel o : HomeActivity.orderList) {
                // Example: an order with time 2500 becomes 1500, then 500, then -500, and is
                // removed on the fourth tick when it is first seen at or below zero.
                if (o.getTime() <= 0) {//超时
                    // Expired orders are gathered and removed after the loop, because removing
                    // them inside the for-each would change the list under its own iterator.
                    deleteOrder.add(o);//超时的订单
                } else {
                    o.setTime(o.getTime() - 1000);
                }
            }

            if (deleteOrder.size() != 0) { //有已经过期的订单
                HomeActivity.orderList.removeAll(deleteOrder);
            }
            if (NewOrderActivity.orderAdapter != null) {
                NewOrderActivity.orderAdapter.notifyDataSetChanged();
            }
            if (HomeActivity.orderList.size() != 0) {
                HomeActivity.order_num.setVisibility(View.VISIBLE);
                HomeActivity.order_num.setText("" + HomeActivity.orderList.size());
            } else {
                HomeActivity.order_num.setVisibility(View.INVISIBLE);
            }
            // Reposting itself makes one startCountDown() call tick every second until clear().
            // Each further call adds another chain, so the orders would count down that much
            // faster.
            mHandler.postDelayed(this,1000);
        }
    };

    public static void start() {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The flag is read before the sleep, so a logout set during the sleep
                        // still lets one more tick run before the thread returns.
                        if (!isLogout) {
                            sleep(1000);
                            //将已过期订单删除
                            ArrayList<OrderModel> deleteOrder = new ArrayList<>();
                            for (OrderModel o : HomeActivity.orderList) {
                                if (o.getTime() <= 0) {//超时
                                    deleteOrder.add(o);//超时的订单
                                } else {
                                    o.setTime(o.getTime() - 1000);
                                }
                            }
                            if (deleteOrder.size() != 0) { //有已经过期的订单
                                HomeActivity.orderList.removeAll(deleteOrder);
                            }
                            // The views are touched only through handler, never from this
                            // background thread.
                            handler.sendEmptyMessage(1);
                        } else {
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }



    /**
     * Removes pending posts of the runnable, which ends its self-rescheduling chain.
     */
    public static void clear(){
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    public static void startCountDown(){
        mHandler.postDelayed(mCountDownRunnable,1000);
    }
}
