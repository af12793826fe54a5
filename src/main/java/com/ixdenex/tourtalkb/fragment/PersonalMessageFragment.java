/*
 * Personal messages list: it loads type "1" messages from "getMsg." page by page, with pull-down
 * refresh and scroll-to-bottom loading. A tap opens the message detail. A long press asks for
 * confirmation in a CustomDialog, then sends "delMsg." as request id 2. A successful delete
 * triggers a fresh reload from page 1. The page counter moves forward only after a full page
 * arrives. isShowLoading is true only until the first reply of any kind, so it is passed as the
 * loading flag on the first request only.
 */
package com.ixdenex.tourtalkb.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ixdenex.tourtalkb.constants.UserConstants;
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
 * 个人消息
 */
public class PersonalMessageFragment extends Fragment implements Http.OnHttpListener,PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	
	private View mView;
	private Http http;
	private Context mContext;
	private SharedPreferences userInfo;
	protected PullToRefreshListView listView;
	private MessageAdapter adapter;
	private boolean mHasMoreData;
	private ArrayList<MessageModel> list = new ArrayList<MessageModel>();
	private int page = 1;
	private int num = 20;
	private int countPage = 1;
	private CustomDialog closeDialog;
	private boolean isShowLoading = true;
	/**
	 * This holds the row picked by the last long press, so the dialog's confirm callback deletes
	 * that same row later.
	 */
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.system_msg_fragment, container, false);
		mContext = getActivity();
		http = new Http(mContext);
		userInfo = mContext.getSharedPreferences(UserConstants.USER_DATA_NAME, mContext.MODE_PRIVATE);
		
		listView = (PullToRefreshListView) mView.findViewById(R.id.system_msg_list);
		
		adapter = new MessageAdapter(mContext, list);
		
		listView.setOnRefreshListener(this);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);
		// The first load uses id 1, so its result is appended to the list rather than replacing
		// it, and it ends the load-more footer.
		doHttp(1);
		
		return mView;
	}
	
	/**
	 * The listStatusId comes back as httpId: 0 replaces the list, 1 appends to it, and 2 is used
	 * only by the delete request.
	 */
	private void doHttp(int listStatusId) {
		http.onHttp(listStatusId, "getMsg."
		 		, this
				,isShowLoading
				,"openId"
				, UserModel.getInstance().getOpenId()
				, "page"
				, ""+page
				, "rows"
				, ""+num
				, "type"
				, "1");		
	}
	
	protected void endPull(int httpId) {
		if (httpId == 0) {
			listView.onPullDownRefreshComplete();
		} else {
			listView.onPullUpRefreshComplete();
		}

		// The more-data flag is set on every end of a pull. After an error, the value from the
		// last good page stays.
		listView.setHasMoreData(mHasMoreData);
	}

	@Override
	public void httpError(int httpId) {
		// After any reply, even a failed one, later list requests are sent with the loading flag
		// false.
		isShowLoading = false;
		endPull(httpId);
	}

	@Override
	public void dataError(int httpId, String stateCode) {
		isShowLoading = false;
		endPull(httpId);
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
		try {
			isShowLoading = false;
			// Id 2 is the delete reply. It reloads from the first page with id 0, replacing the list.
			if (httpId == 2) {
				page = 1;
				doHttp(0);
			} else {
				JSONObject data = response.getJSONObject("data");
				JSONArray array = data.getJSONArray("list");
				ArrayList<MessageModel> dataCache=new ArrayList<MessageModel>();
				for (int i = 0; i < array.length(); i++) {
					MessageModel model=new MessageModel();
					JSONObject jo = array.getJSONObject(i);
					// messageId is read as a long and type as an int, and both are stored as
					// strings.
					model.setMessageId(""+jo.getLong("messageId"));
					model.setContent(jo.getString("content"));
					model.setTitle(jo.getString("title"));
					model.setDate(jo.getString("createDate"));
					model.setType(""+jo.getInt("type"));
					dataCache.add(model);
				}
				
				if (httpId == 0) {
					list.clear();
				}

				// The page size comes from the server's onePageCount. For example, with
				// onePageCount 20, a reply of 20 items moves page from 1 to 2, while 7 items mark
				// the end and leave page as it is.
				mHasMoreData = dataCache.size() == data.getInt("onePageCount");

				if (mHasMoreData) {
					page++;
				}

				list.addAll(dataCache);

				adapter.notifyDataSetChanged();

				endPull(httpId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		doHttp(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is not changed here, because httpDone already moved it forward after the last
		// full page.
		doHttp(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(getActivity(),MessageDetailActivity.class).putExtra("messageId",list.get(position).getMessageId())
				.putExtra("date",list.get(position).getDate()));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		createChooseAlertDialog(position);
		closeDialog.show();
		return true;
	}
	private void createChooseAlertDialog(int i) {
		position = i;
		closeDialog = new CustomDialog(mContext, 1, R.string.delete_message, -1, R.string.login_menu_cancel, R.string.sure, -1);
		closeDialog.setClickListener(new CustomDialog.ClickListener() {
			
			@Override
			public void onRightClick() {
				closeDialog.dismiss();
				// This request uses id 2. Its success reloads page 1 through httpDone, while its
				// failure goes to httpError, which only ends the load-more footer.
				http.onHttp(2,"delMsg."
						,PersonalMessageFragment.this,
						new String[]{
								"openId", UserModel.getInstance().getOpenId(),
								"type", "1",
								"messageId",list.get(position).getMessageId()});
			}
			
			@Override
			public void onLeftClick() {
				closeDialog.dismiss();
			}
		});
	}
}
