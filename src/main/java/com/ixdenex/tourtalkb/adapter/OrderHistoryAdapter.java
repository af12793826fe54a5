/*
 * Binds past orders to rows showing order id, language pair, creation date and an experience line.
 * The language pair reuses the translate_language format with an empty service-type slot. The date
 * is parsed from the model's string of milliseconds and formatted by Utils.getStringDate. The
 * experience line is always formatted with "1", whatever the order holds.
 */
package com.ixdenex.tourtalkb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.OrderHistoryModel;
import com.ixdenex.tourtalkb.utils.Utils;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<OrderHistoryModel> data=new ArrayList<OrderHistoryModel>();

	public OrderHistoryAdapter(Context context,ArrayList<OrderHistoryModel> datas) {
		mInflater=LayoutInflater.from(context);
		// The caller's list is held directly; a null list would fail in getCount.
		data = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_history_item,null);


			holder.language = (TextView) convertView.findViewById(R.id.order_history_item_language);
			holder.date = (TextView) convertView.findViewById(R.id.order_history_item_order_date);
			holder.id = (TextView) convertView.findViewById(R.id.order_history_item_order_id);
			holder.exp = (TextView) convertView.findViewById(R.id.order_history_item_order_exp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String id = context.getResources().getString(R.string.order_id);
		String order = String.format(id, data.get(position).getOrderId());
		holder.id.setText(order);

		String language = context.getResources().getString(R.string.translate_language);
		// The third format argument is empty, so the service-type slot of the shared format
		// renders blank.
		String translateLanguage = String.format(language, Utils.getLanguageString(data.get(position).getSourceLanguage(),context), Utils.getLanguageString(data.get(position).getTranslateLanguage(),context), "");
		holder.language.setText(translateLanguage);

		// createDate must be a decimal integer string, or Long.parseLong throws
		// NumberFormatException while the row is bound.
		holder.date.setText(Utils.getStringDate(Long.parseLong(data.get(position).getCreateDate())));

		String expStr = context.getResources().getString(R.string.order_exp);
		// Every row shows the order_exp format filled with "1", independent of the order's data.
		String exp = String.format(expStr, "1");
		holder.exp.setText(exp);
		return convertView;
	}

	class ViewHolder{
		private TextView language;
		private TextView date;
		private TextView id;
		private TextView exp;
	}
}
