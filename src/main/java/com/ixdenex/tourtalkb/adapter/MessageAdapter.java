/*
 * Binds a list of MessageModel items to rows showing title, date, content and an icon. Two exact
 * server title strings are swapped for localized string resources, and any other title is shown
 * verbatim. A message type of "1" picks the gold icon, and every other type gets the plain one.
 * Count and item lookups treat a null list as empty.
 */
package com.ixdenex.tourtalkb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.model.MessageModel;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	public  ArrayList<MessageModel> data;
	public  Context mContext;

	/**
	 * Shared field overwritten on each getView call, so it always refers to the most recently
	 * bound row.
	 */
	public ViewHolder holder = null;

	public MessageAdapter(Context mContext, ArrayList<MessageModel> data) {
		super();
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the Integer 0 rather than a MessageModel.
		return data == null ? 0 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.message_item_title);
			holder.date = (TextView) convertView
					.findViewById(R.id.message_item_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.message_item_content);
			holder.img = (ImageView) convertView
					.findViewById(R.id.message_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageModel msg = data.get(position);
		// Only these two exact titles are translated, so a title that differs even in whitespace
		// is displayed as received.
		if(msg.getTitle().equals("系统消息"))
		{
			holder.title.setText(mContext.getString(R.string.system_message));
		}
		else if(msg.getTitle().equals("个人消息")){
			holder.title.setText(mContext.getString(R.string.personal_message));
		}else{
			holder.title.setText(msg.getTitle());
		}
		holder.date.setText(msg.getDate());
		holder.content.setText(msg.getContent());
		// Type is compared as a string, so only "1" matches.
		if(msg.getType().equals("1"))
		{

			holder.img.setImageResource(R.drawable.message_gold);

		}
		else
		{
			holder.img.setImageResource(R.drawable.message);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView content;
		ImageView img;
	}
}
