/*
 * Binds pending orders to rows showing wait time, language or service line, order id and a
 * coloured badge. Types "1" and "1_v" get a formatted source→target language line plus service
 * type, with orange accents. Types "1_car" and "1_meal" show only the service type, in green. A
 * ClickListener can be stored through setClickListener. The caller's list is held directly, and a
 * null list counts as empty.
 */
package com.ixdenex.tourtalkb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.OrderModel;
import com.ixdenex.tourtalkb.utils.Utils;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	private ArrayList<OrderModel> orderList;
  	private ClickListener mClickListener;
	/**
	 * Holder for the most recently bound row, reassigned on every getView call.
	 */
	private ViewHolder holder = null;
	private int result = 0;
    private Activity activity;

	public OrderAdapter(Activity activity, ArrayList<OrderModel> orderList) {
		this.activity = activity;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList == null ? 0 : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {

		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.order_item, null);
			holder.rob_order = (TextView) convertView.findViewById(R.id.order_item_rob_order);
			holder.order_language = (TextView) convertView.findViewById(R.id.order_item_language);
			holder.order_id = (TextView) convertView.findViewById(R.id.order_item_order_id);
			holder.order_wait_time = (TextView) convertView.findViewById(R.id.order_item_end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The order's time value is divided by 1000 and shown as text.
		holder.order_wait_time.setText(orderList.get(position)
				.getTime()/1000 + "");
		// Types outside these four set none of the language text, wait-time colour or badge
		// background here.
		if (orderList.get(position).getType().equals("1")||orderList.get(position).getType().equals("1_v")) {
			String language = activity.getResources().getString(R.string.translate_language);
			// Fills the translate_language format with the localized source language, target
			// language and service type names, in that order.
			String translateLanguage = String.format(language, Utils.getLanguageString(orderList.get(position)
					.getSourceLanguage(), activity), Utils.getLanguageString(orderList.get(position).getTranslateLanguage(), activity), Utils.getServiceType(activity, orderList.get(position).getType()));
			holder.order_language.setText(translateLanguage);
			holder.order_wait_time.setTextColor(activity.getResources()
					.getColor(R.color.orange));
			holder.rob_order.setBackground(activity.getResources()
                    .getDrawable(R.drawable.shape_circle_get_order_orange));
		} else if (orderList.get(position).getType().equals("1_car")||orderList.get(position).getType().equals("1_meal")) {
			holder.order_language.setText(Utils.getServiceType(activity, orderList.get(position).getType()));
			holder.order_wait_time.setTextColor(activity.getResources()
					.getColor(R.color.main_green));
			holder.rob_order.setBackground(activity.getResources()
                    .getDrawable(R.drawable.shape_circle_get_order_green));
		}
		String id = activity.getResources().getString(R.string.order_id);
		// Inserts the order id into the localized order_id format string.
		String order = String.format(id, orderList.get(position).getOrderId());
		holder.order_id.setText(order);
		return convertView;
	}

	class ViewHolder {
		 TextView order_id;
		 TextView order_language;
		 TextView order_wait_time;
		 TextView rob_order;
	}

	public void setClickListener(ClickListener clickListener)
	{
		mClickListener = clickListener;
	}

	public interface ClickListener
	{
		void onClick(int position,OrderModel orderModel);
	}

}
