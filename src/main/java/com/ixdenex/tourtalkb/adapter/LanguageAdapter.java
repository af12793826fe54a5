/*
 * Feeds a list of languages to a ListView, one row per LanguageModel with name, flag, status text
 * and a delete icon. The type given at construction decides the row style: type 2 hides status and
 * delete, and any other type shows the state text from Utils.getLanguageState. Tapping delete
 * reports the row position and the language id to the ClickListener installed with
 * setClickListener.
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
import com.ixdenex.tourtalkb.model.LanguageModel;
import com.ixdenex.tourtalkb.utils.Utils;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int index;
	private int type;
	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes to
	 * that list show up after notifyDataSetChanged.
	 */
	private ArrayList<LanguageModel> languagesData = new ArrayList<LanguageModel>();
	private ClickListener mClickListener;

	public LanguageAdapter(Context context,
			ArrayList<LanguageModel> datas, int type) {

		mInflater = LayoutInflater.from(context);
		this.type = type;
		languagesData = datas;

	}

	@Override
	public int getCount() {
		return languagesData.size();
	}

	@Override
	public Object getItem(int position) {
		return languagesData.get(position);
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
			// Inflates with a null parent, so layout params from the item's root are not applied
			// against the list.
			convertView = mInflater.inflate(R.layout.languageadapter_item, null);

			holder.language = (TextView) convertView
					.findViewById(R.id.language_tv);
			holder.status = (TextView) convertView
					.findViewById(R.id.language_status);
			holder.flag = (ImageView) convertView
					.findViewById(R.id.language_flag);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.language_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.language.setText(languagesData.get(position)
				.getLanguageNameId());
		holder.flag.setImageResource(languagesData.get(position)
				.getLanguageFlag());
		// Type is fixed per adapter, so hiding views with GONE on recycled rows is consistent
		// across every row.
		if (type == 2) {
			holder.status.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
		} else {

			holder.status.setText(Utils.getLanguageState(languagesData.get(
					position).getLanguageState()));

		}

		// The language id rides on the delete icon's tag, and the click reads it back from the tag
		// and casts it to String.
		holder.delete.setTag(languagesData.get(position).getLanguageId());
		// A new listener is attached on every bind, so a recycled row reports its current
		// position. setClickListener must be called before any delete icon is tapped, since the
		// click calls mClickListener.
		holder.delete.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickListener.onClick(position,(String)v.getTag());
							}
						}
		);
			return convertView;
	}

	public interface ClickListener{
		void onClick(int index,String languageId);
	}

	public void setClickListener(ClickListener clickListener)
	{
		mClickListener = clickListener;
	}
	class ViewHolder {
		private TextView language;
		private TextView status;
		private ImageView flag;
		private ImageView delete;
	}
}
