/*
 * Shows a paged list of messages from the server and lets the user open or delete one. Every
 * request goes through the Http helper with a request id, and the reply callbacks act on it: 1
 * appends the next page (first load and scroll loading), 0 replaces the list from page one
 * (pull-down), and 2 is a delete, whose reply triggers a page-one reload. The page counter, the
 * list and the more-data flag are shared between the request and reply methods. The page only
 * advances after a full page arrives.
 */
package com.ixdenex.tourtalkb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.activity.MessageDetailActivity;
import com.ixdenex.tourtalkb.adapter.MessageAdapter;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.MessageModel;
import com.ixdenex.tourtalkb.model.UserModel;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshBase;
import com.ixdenex.tourtalkb.pulltofreshview.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述:系统消息fragment
 */
public class SystemMessageFragment extends Fragment implements Http.OnHttpListener,
		PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private View mView;
	private Context mContext;
	private Http http;
	/**
	 * Handed to the adapter by reference; replies change it in place and then notify the adapter.
	 */
	private ArrayList<MessageModel> list = new ArrayList<MessageModel>();
	/**
	 * page is the next page to request and num the rows per page sent as "rows".
	 */
	private int page = 1, num = 20;
	protected PullToRefreshListView listView;
	private MessageAdapter adapter;
	private int countPage = 1;
	/**
	 * Stays true only until the first reply of any kind, so just the first list load shows the
	 * loading dialog; later refreshes and pages load silently.
	 */
	private boolean isShowLoading=true;
	private CustomDialog closeDialog;
	/**
	 * Row picked by the last long-press, read when the delete is confirmed.
	 */
	private int position;
	/**
	 * Set by each parsed list reply and passed to the list view in endPull.
	 */
	private boolean mHasMoreData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.system_msg_fragment, container, false);
		nitData();
		return mView;
	}

	private void nitData() {
		mContext = getActivity();
		http = new Http(mContext);
		listView = (PullToRefreshListView) mView.findViewById(R.id.system_msg_list);
		adapter = new MessageAdapter(mContext,list);
		// 设置刷新
		listView.setOnRefreshListener(this);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.getRefreshableView().setDivider(
				new ColorDrawable(this.getResources().getColor(
						R.color.transparent)));
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);
		// The first load uses id 1 with page still 1, so its reply appends to the empty list.
		doHttp(1);
	}
	
	private void doHttp(int listStatusId) {
		// page is read when the request is built, so callers must set it before calling.
		http.onHttp(listStatusId, "getMsg.", SystemMessageFragment.this,isShowLoading,
				new String[] { "openId",UserModel.getInstance().getOpenId(), "page",
						"" + page, "rows", "" + num,"type","2"});
	}
	
	protected void endPull(int httpId) {
		// Only id 0 came from a pull-down; every other id, including the first load, ends the
		// pull-up/scroll indicator.
		if (httpId == 0) {
			listView.onPullDownRefreshComplete();
		} else {
			listView.onPullUpRefreshComplete();
		}
		listView.setHasMoreData(mHasMoreData);
	}

	@Override
	public void httpError(int httpId) {
		isShowLoading=false;
		endPull(httpId);
	}

	@Override
	public void dataError(int httpId, String stateCode) {
		isShowLoading=false;
		endPull(httpId);
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		try {
			isShowLoading=false;
			// The delete reply reloads from the first page, replacing the list.
			if (httpId == 2) {
				// Resetting page before the reload makes the server return page one, and id 0
				// makes that reply clear the list.
				page = 1;
				doHttp(0);
				return;
			}
			JSONObject data = response.getJSONObject("data");
			JSONArray array = data.getJSONArray("list");
			ArrayList<MessageModel> dataCache = new ArrayList<MessageModel>();
			for (int i = 0; i < array.length(); i++) {
				MessageModel model=new MessageModel();
				JSONObject jo = array.getJSONObject(i);
				model.setMessageId(jo.getLong("messageId")+"");
				model.setContent(jo.getString("content"));
				model.setTitle(jo.getString("title"));
				model.setDate(jo.getString("createDate"));
				model.setType(jo.getInt("type")+"");
				dataCache.add(model);
			}
			// Only a refresh reply drops the old rows; appended pages keep them.
			if (httpId == 0) {
				list.clear();
			}
			// A full page means more may follow. For example, 20 items when onePageCount is 20
			// moves page from 1 to 2. A short page such as 7 leaves page unchanged and turns
			// further loading off.
			mHasMoreData = dataCache.size() == data.getInt("onePageCount");
			if (mHasMoreData) {
				page++;
			}
			list.addAll(dataCache);
			adapter.notifyDataSetChanged();
			endPull(httpId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Goes back to page one before asking, so the id-0 reply replaces the list.
		page = 1;
		doHttp(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the current page, which the last full reply already advanced.
		doHttp(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly; the message id and date go to the detail screen as
		// extras.
		startActivity(new Intent(getActivity(),MessageDetailActivity.class).putExtra("messageId", list.get(position).getMessageId()).putExtra("date", list.get(position).getDate()));
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		createChooseAlertDialog(position);
		closeDialog.show();
		// Returning true consumes the long-press so the item click does not also fire.
		return true;
	}
	
	private void createChooseAlertDialog(int i) {
		// Stored so the confirm callback deletes the row that was long-pressed.
		this.position=i;
		closeDialog = new CustomDialog(mContext,
				1, R.string.delete_message,
				-1, R.string.login_menu_cancel,
				R.string.sure,-1);
		closeDialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onLeftClick() {
				closeDialog.dismiss();
			}

			@Override
			public void onRightClick() {
				closeDialog.dismiss();
				// Uses the overload that shows the loading dialog. The reply comes back with id 2
				// and reloads page one instead of removing the row locally.
				http.onHttp(2, "delMsg.", SystemMessageFragment.this, new String[]{"openId",UserModel.getInstance().getOpenId(),"type","2","messageId",list.get(position).getMessageId()});
			}
		});
	}

}
