/*
 * Forwards order-state broadcasts by reading the "orderNo" and "state" string extras and passing
 * them to one listener. When no listener is set, the broadcast is ignored.
 */
package com.ixdenex.tourtalkb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 订单状态改变广播接收者
 */
public class NotifyStateBroadReceiver extends BroadcastReceiver{
	private OnStateChangeListener mOnstateChangeListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mOnstateChangeListener != null) {
			// A missing extra comes back as null and is passed on unchanged.
			String orderNo = intent.getStringExtra("orderNo");
			String state = intent.getStringExtra("state");
			mOnstateChangeListener.onStateChange(orderNo,state);
		}
	}

	public void setmOnstateChangeListener(OnStateChangeListener mOnstateChangeListener) {
		this.mOnstateChangeListener = mOnstateChangeListener;
	}

	public interface  OnStateChangeListener {
		void onStateChange(String orderNo,String state);
	}
}
