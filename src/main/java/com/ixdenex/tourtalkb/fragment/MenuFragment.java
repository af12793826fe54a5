/*
 * Side menu that shows the user's nickname and avatar from the shared user preferences and opens a
 * screen for each menu entry. The layout is inflated in onCreateView, but init finds every view
 * through the activity rather than this fragment's own view. For that reason init runs in
 * onActivityCreated, once the fragment's view is in place. A single onClick switches on the view
 * id to start the matching activity. onResume reloads the name and avatar so changes made on those
 * screens show on return.
 */
package com.ixdenex.tourtalkb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.activity.AllHistoryActivity;
import com.ixdenex.tourtalkb.activity.LanguageAbility;
import com.ixdenex.tourtalkb.activity.MenuAboutActivity;
import com.ixdenex.tourtalkb.activity.MenuMessageActivity;
import com.ixdenex.tourtalkb.activity.MenuPersonalActivity;
import com.ixdenex.tourtalkb.activity.MenuRichesCenterActivity;
import com.ixdenex.tourtalkb.activity.MenuServiceActivity;
import com.ixdenex.tourtalkb.activity.PreServiceActivity;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.customview.RoundImageView;
import com.ixdenex.tourtalkb.http.Http;

/**
 * 菜单界面
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

	private TextView user_name;
	private RoundImageView personal_head;
	private RelativeLayout menu_r2;
	private TextView order_list,  riches_center, language_ability, user_msg, custom_service, about, setting,mPreService;
	private SharedPreferences userInfo;
	private ImageView smg_hint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// No parent is passed, so layout parameters from a container are not applied to the root.
		return inflater.inflate(R.layout.menu_data, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs the inflated menu views to be reachable through getActivity().findViewById,
		// which is why it is not called from onCreateView.
		init();
	}


	private void init() {
		// The nickname and head keys are the same preference entries that ChattingHistoryFragment
		// reads for the user's own avatar. Missing entries read as "".
		userInfo = getActivity().getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE);
		user_name = (TextView) getActivity().findViewById(R.id.personal_name);
		user_name.setText(userInfo.getString(UserConstants.USER_NICK, ""));
		personal_head = (RoundImageView) getActivity().findViewById(R.id.personal_head);
		order_list = (TextView) getActivity().findViewById(R.id.order_list1);
		riches_center = (TextView) getActivity().findViewById(R.id.riches_center);
		language_ability = (TextView) getActivity().findViewById(R.id.language_ability);
		user_msg = (TextView) getActivity().findViewById(R.id.user_msg);
		custom_service = (TextView) getActivity().findViewById(R.id.custom_service);
		about = (TextView) getActivity().findViewById(R.id.about);
		setting = (TextView) getActivity().findViewById(R.id.setting);
		mPreService = (TextView) getActivity().findViewById(R.id.tv_pre_service);
		menu_r2 = (RelativeLayout) getActivity().findViewById(R.id.menu_r2);

		// This one fragment handles every clickable view, and onClick tells them apart by id.
		personal_head.setOnClickListener(this);
		order_list.setOnClickListener(this);
		riches_center.setOnClickListener(this);
		language_ability.setOnClickListener(this);
		user_msg.setOnClickListener(this);
		custom_service.setOnClickListener(this);
		about.setOnClickListener(this);
		setting.setOnClickListener(this);
		menu_r2.setOnClickListener(this);
		mPreService.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The avatar and menu_r2 both lead here. The avatar opens the personal screen, while ids
		// with no case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.personal_head:
			Intent intent = new Intent(getActivity(), MenuPersonalActivity.class);
			startActivity(intent);
			break;
			case R.id.tv_pre_service:
				startActivity(new Intent(getActivity(),PreServiceActivity.class));
				break;
		case R.id.order_list1:
			startActivity(new Intent(getActivity(),AllHistoryActivity.class));
			break;
		case R.id.riches_center:
			startActivity(new Intent(getActivity(),MenuRichesCenterActivity.class));
			break;
		case R.id.language_ability:
			startActivity(new Intent(getActivity(),LanguageAbility.class));
			break;
		case R.id.user_msg:
			startActivity(new Intent(getActivity(), MenuMessageActivity.class));
			break;
		case R.id.custom_service:
			startActivity(new Intent(getActivity(),MenuServiceActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(getActivity(),MenuAboutActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so a name or avatar changed elsewhere shows on return. userInfo
		// is already set because onActivityCreated runs before the first onResume.
		user_name.setText(userInfo.getString(UserConstants.USER_NICK, ""));
		Http.displayImage(getActivity(), userInfo.getString(UserConstants.USER_HEAD, ""), personal_head);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class BoradCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// This sets the message hint visible when a broadcast arrives.
			smg_hint.setVisibility(View.VISIBLE);
		}
	}
}
