/*
 * Runs the sign-up screen for a translator account: it checks the typed fields on the device,
 * sends them as one registration request, and on success shows a dialog that saves the account and
 * password hash to private preferences. Two collapsible lists let the user pick a mother tongue
 * and a translation language. Both lists share one adapter and one data list, so a language picked
 * in one list is removed from both. Expanding and collapsing is driven by animators whose update
 * listeners set the list height. Their end listeners flip a flag that records whether each list is
 * open.
 */
package com.ixdenex.tourtalkb.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.adapter.LanguageAdapter;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.customview.CustomDialog;
import com.ixdenex.tourtalkb.model.LanguageModel;
import com.ixdenex.tourtalkb.utils.ToastUtils;
import com.ixdenex.tourtalkb.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Receives taps on its views through the base class's _onClick and item taps on both language
 * lists through onItemClick, which branches on the list's id.
 */
public class RegisterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageView mImgBack;
	private RelativeLayout language_rl;
	private RelativeLayout mRlRegisterTranslateLanguage;
	private EditText account_edt;
	private EditText pwd_edt;
	private EditText nick_name_edt;
	private EditText sure_pwd_edt;
	private EditText smscode_edt;
	private EditText mEtRegisterUserIdentityId;
	private EditText mEtRegisterZhifubaoAccount;
	private TextView language_tv;


	private TextView get_smscode_tv;
	private TextView register_tv;
	private CheckBox register_agree;
	private ImageView language_flag;
	private ImageView mImgRegisterTranslateIcon;

	private TextView mTvArgeement;
	private TextView mTvRegisterTranslateLanguage;
	private InputMethodManager manager;


	private String pwd;
	private String surePwd;
	private String smsCode;
	private String nickName;
	private Context mContext;
	private TextView look_xieyi;
	private String account;
	private ListView mLvMotherlanguage;
	private ListView mLvRegisteLanguage;
	private String mRegisterUserIdentityId;
	private String mRegisterZhifubaoAccount;
	/**
	 * Holds the languages not yet picked; both ListViews display this same list through
	 * mLanguageAdapter.
	 */
	private ArrayList<LanguageModel> languagesData = new ArrayList<LanguageModel>();
	private String mTranslateLanguage = "";
	private String mMotherLanguage = "";

	private CustomDialog closeDialog;
	private ObjectAnimator mCheckAnimator;
	private ObjectAnimator mMotherAnimator;
	private String mArgeementStr;
	private String mTotalStr;
	private LanguageAdapter mLanguageAdapter;
	private LanguageModel mCheckedMotherLanguage;
	private LanguageModel mCheckedTranslateLanguage;
	/**
	 * Target height for whichever list animated last; both update listeners read it, and each
	 * open, close or pick overwrites it.
	 */
	private int mLvCheckedHeight;
	/**
	 * True while the translate list is expanded; flipped only when an animation that has
	 * mCheckListener attached ends.
	 */
	private boolean mIsCheckMax=false;
	/**
	 * True while the mother-tongue list is expanded; flipped only when an animation that has
	 * mMotherListener attached ends.
	 */
	private boolean mIsMotherMax=false;
	private int mLvMotherHeight;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		mContext = this;
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mImgBack = (ImageView) findViewById(R.id.register_back);
		account_edt = (EditText) findViewById(R.id.register_account);
		nick_name_edt = (EditText) findViewById(R.id.register_nickname);
		pwd_edt = (EditText) findViewById(R.id.register_pwd);
		sure_pwd_edt = (EditText) findViewById(R.id.register_sure_pwd);
		smscode_edt = (EditText) findViewById(R.id.register_code);
		mEtRegisterUserIdentityId = (EditText) findViewById(R.id.register_user_identity_id);
		mEtRegisterZhifubaoAccount = (EditText) findViewById(R.id.register_user_zhifubao_account);
		get_smscode_tv = (TextView) findViewById(R.id.register_get_sms_code);
		language_rl = (RelativeLayout) findViewById(R.id.register_language_rl);
		register_tv = (TextView) findViewById(R.id.register_register);
		register_agree = (CheckBox) findViewById(R.id.register_agree);
		language_flag = (ImageView) findViewById(R.id.register_lan_flag);
		language_tv = (TextView) findViewById(R.id.register_language_tv);
		mLvMotherlanguage = (ListView) findViewById(R.id.register_language_list);
		look_xieyi = (TextView) findViewById(R.id.look_xieyi);
		mTvArgeement = (TextView) findViewById(R.id.tv_agreement);
		mRlRegisterTranslateLanguage = (RelativeLayout) findViewById(R.id.rl_register_translate_language);
		mImgRegisterTranslateIcon = (ImageView) findViewById(R.id.img_register_translate_icon);
		mTvRegisterTranslateLanguage = (TextView) findViewById(R.id.tv_register_translate_language);
		mLvRegisteLanguage = (ListView) findViewById(R.id.lv_register_translate_language);

		// Giving focus to the back button keeps the initial focus off the edit fields.
		mImgBack.setFocusable(true);
		mImgBack.setFocusableInTouchMode(true);
		mImgBack.requestFocus();


	}


	@Override
	protected void initData() {
		mArgeementStr = getString(R.string.clause);
		// Length of the layout's agreement text before the clause is appended; the clickable span
		// starts here.
		int index = mTvArgeement.getText().toString().length();
		mTotalStr = mTvArgeement.getText().toString()+mArgeementStr;
		setLanguageData();
		// One adapter is shared by both lists, so every change to languagesData shows in both.
		mLanguageAdapter = new LanguageAdapter(mContext,languagesData,2);
		mLvMotherlanguage.setAdapter(mLanguageAdapter);
		mLvRegisteLanguage.setAdapter(mLanguageAdapter);
		// Both lists start collapsed at height zero and are opened later by the height animators.
		setListViewHeight(mLvMotherlanguage,0);
		setListViewHeight(mLvRegisteLanguage,0);

		mLvCheckedHeight=getListViewHeightBasedOnChildren(mLvRegisteLanguage);
		mLvMotherHeight=getListViewHeightBasedOnChildren(mLvMotherlanguage);

		// 协议点击
		mTvArgeement.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder style = new SpannableStringBuilder(mTotalStr);
		ShuoMClickableSpan cs = new ShuoMClickableSpan(mTotalStr, this);
		cs.setClick(new ShuoMClickableSpan.Click() {

			@Override
			public void onclick() {
				startActivity(new Intent(RegisterActivity.this, ConventionActivity.class));
			}
		});


		// The span covers only the appended clause: if the base text has 10 characters and the
		// clause has 4, characters 10 to 14 become clickable.
		style.setSpan(cs, index, index + mArgeementStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTvArgeement.setText(style);
		mTvArgeement.setClickable(true);
		// These first animators have no listeners attached; they are replaced by the ones built in
		// _onClick and onItemClick.
		mCheckAnimator = 	ObjectAnimator.ofFloat(mLvRegisteLanguage, "height", mLvCheckedHeight);
		mMotherAnimator = 	ObjectAnimator.ofFloat(mLvMotherlanguage, "height", mLvMotherHeight);
	}

	/**
	 * Sets a fixed pixel height; the cast requires the list's parent to be a RelativeLayout.
	 */
	private void setListViewHeight(ListView listView, int size) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		params.height = size;
		listView.setLayoutParams(params);
	}
	/**
	 * Called on each freshly created animator, so every new instance gets exactly one end listener
	 * and one update listener.
	 */
	private void initCheckedAnimation() {
		mCheckAnimator.addListener(mCheckListener);
		mCheckAnimator.addUpdateListener(mCheckUpdateListener);
	}
	private void initMotherAnimation() {
		mMotherAnimator.addListener(mMotherListener);
		mMotherAnimator.addUpdateListener(mMotherUpdateListener);
	}
	@Override
	protected void initListener() {
		mImgBack.setOnClickListener(this);
		get_smscode_tv.setOnClickListener(this);
		language_rl.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		mLvMotherlanguage.setOnItemClickListener(this);
		look_xieyi.setOnClickListener(this);
		mRlRegisterTranslateLanguage.setOnClickListener(this);
		mLvRegisteLanguage.setOnItemClickListener(this);
	}


	@Override
	protected void _onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:// 返回
			finish();
			break;
		case R.id.register_language_rl:// 选择语言
			// If the translate list is open, starting its animator while the flag is true makes
			// the update listener shrink it, so at most one list stays open.
			if (mIsCheckMax) {
				mCheckAnimator.start();
			}
			// Target height is the number of remaining languages times one row's height: with 5
			// languages and 100px rows, the list opens to 500px.
			mLvCheckedHeight=getItemHeight()*languagesData.size();
			// A new animator is built for each tap because the target height changes as languages
			// are removed.
			mMotherAnimator = 	ObjectAnimator.ofFloat(mLvMotherlanguage, "height", mLvCheckedHeight);
			initMotherAnimation();
			mMotherAnimator.start();
			break;
		case R.id.rl_register_translate_language:
			// Mirrors the branch above: an open mother-tongue list is closed before the translate
			// list opens.
			if(mIsMotherMax){
				mMotherAnimator.start();
			}
			mLvCheckedHeight=getItemHeight()*languagesData.size();
			mCheckAnimator = 	ObjectAnimator.ofFloat(mLvRegisteLanguage, "height", mLvCheckedHeight);
			initCheckedAnimation();
			mCheckAnimator.start();
			break;

		case R.id.look_xieyi:// 协议
			startActivity(new Intent(this, ConventionActivity.class));
			break;
		case R.id.register_register:// 注册
			onRegister();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with one toast: nickname at
	 * least 2 characters, a valid account, password 4 to 15 characters, matching confirmation,
	 * both languages picked, agreement box ticked. Only when every check passes is doRegister
	 * called. Identity id and payout account are read but not checked here.
	 */
	public void onRegister() {
		account = account_edt.getText().toString().trim();
		pwd = pwd_edt.getText().toString().trim();
		nickName = nick_name_edt.getText().toString().trim();
		mRegisterUserIdentityId = mEtRegisterUserIdentityId.getText().toString().trim();
		mRegisterZhifubaoAccount = mEtRegisterZhifubaoAccount.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			ToastUtils.showShort(this, R.string.put_right_content);
		} else if (nickName.length() < 2) {
			ToastUtils.showShort(this, R.string.register_nickname_bad);
		} else {
			if (checkAccount()) {
				if (TextUtils.isEmpty(pwd)) {
					ToastUtils.showShort(this, R.string.pass_empty);
				} else if (pwd.length() > 15 || pwd.length() < 4) {
					ToastUtils.showShort(this, R.string.pass_length);
				} else {
					surePwd = sure_pwd_edt.getText().toString().trim();
					if (!surePwd.equals(pwd)) {
						ToastUtils.showShort(this, R.string.pass_different);

					} else {
						if (mCheckedMotherLanguage == null) {
							ToastUtils.showShort(this, getString(R.string.choose_mother_language));
						} else if (mCheckedTranslateLanguage == null) {
							ToastUtils.showShort(this, getString(R.string.choose_language));
						} else {
							if (register_agree.isChecked()) {
								doRegister();
								return;
							}
							ToastUtils.showShort(this, R.string.look_agreement);
							return;
						}
					}
				}
			}
		}
	}

	private boolean checkAccount() {
		boolean isTrue = false;
		if (TextUtils.isEmpty(account))
			ToastUtils.showShort(this, R.string.account_empty);
		else {
			if (account.length() < 6 || account.length() > 30) {
				ToastUtils.showShort(mContext, R.string.register_account_bad);
			} else {
				// Digits only; an empty string would also match, but an empty account is rejected
				// above.
				String phone = "^\\d*$";
				String email = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
				boolean issPhone = Pattern.matches(phone, account);
				if (issPhone) {
					isTrue = true;
				} else {
					boolean isEmail = Pattern.matches(email, account);
					if (isEmail) {
						isTrue = true;
					} else {
						ToastUtils.showShort(mContext, R.string.register_account_bad);
					}
				}
			}
		}
		return isTrue;
	}

	/**
	 * Arguments after the callback alternate parameter name and value; the language fields send
	 * the stored names of the picked models, and the os field joins "Android" with the platform
	 * release string.
	 */
	private void doRegister() {
		http.onHttp(1, "translator/register.", this, "account", account,
				"identityId", mRegisterUserIdentityId, "cardNumber", mRegisterZhifubaoAccount, "password", pwd,
				"nickname", nickName, "language", mCheckedTranslateLanguage.getLanguageName(), "motherTongue", mCheckedMotherLanguage.getLanguageName(), "os", "Android" + Build.VERSION.RELEASE);
	}

	/**
	 * Server state codes map to specific error messages; any other code is shown to the user as
	 * raw text.
	 */
	@Override
	public void dataError(int httpId, String stateCode) {
		switch (stateCode) {
		case "1002":// 已存在该用户
			ToastUtils.showShort(mContext, R.string.register_cannot_again);
			break;
		case "1007":// 邮箱不合法
			ToastUtils.showShort(mContext, R.string.register_account_bad);
			break;
		case "1008":// 密码不合法
			ToastUtils.showShort(mContext, R.string.register_pass_bad);
			break;
		case "1011":// 注册的用户名不合法
			ToastUtils.showShort(mContext, R.string.register_nickname_bad);
			break;
		case "1013":// 注册失败，请稍候再试
			ToastUtils.showShort(mContext, R.string.register_fail_try_again);
			break;

		default:
			ToastUtils.showShort(this,stateCode);
			break;
		}
	}

	@Override
	public void httpDone(int httpId, JSONObject response) {
			try {
				createCloseAlertDialog();
				closeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Both buttons store the account and the hashed password in private preferences with a
	 * synchronous commit before the activity closes.
	 */
	private void createCloseAlertDialog() {
		closeDialog = new CustomDialog(mContext, 1, R.string.register_success, -1, R.string.register_back,
				R.string.register_back_login, R.drawable.success);
		closeDialog.setClickListener(new CustomDialog.ClickListener() {

			@Override
			public void onRightClick() {
				closeDialog.dismiss();
				SharedPreferences sharedPreferences = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(UserConstants.USER_ACCOUNT, account).putString(UserConstants.USER_PASS, Utils.passwordHash(account, pwd)).commit();
				Intent intent = new Intent();
				intent.putExtra("userName", account);
				intent.putExtra("password", pwd);
				// Result code 1112 carries the account and password back to the calling activity.
				setResult(1112, intent);
				finish();
			}

			@Override
			public void onLeftClick() {
				closeDialog.dismiss();
				SharedPreferences sharedPreferences = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(UserConstants.USER_ACCOUNT, account).putString(UserConstants.USER_PASS, Utils.passwordHash(account, pwd)).commit();
				finish();
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if ( getCurrentFocus() !=null && getCurrentFocus().getWindowToken() !=null) {
				manager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 计算ListView展开时的高度
	 *
	 * @param listView
	 * @return
	 */
	public  int getListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Returns 0 when no adapter is set yet.
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		// Each row is inflated fresh and measured with an unspecified size, so the sum is the
		// list's natural height with no scrolling.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		return totalHeight;
	}
	/**
	 * Measures only the first row and assumes every row has the same height; it needs at least one
	 * language left in the adapter.
	 */
	private int getItemHeight(){
		View listItem = mLanguageAdapter.getView(0, null, mLvMotherlanguage);
		listItem.measure(0, 0);
		return listItem.getMeasuredHeight();
	}

	/**
	 * The id and flag arrays are parallel and the loop runs five times, so both arrays must keep
	 * five matching entries in the same order.
	 */
	private void setLanguageData() {
		int[] ids = { R.string.chinese, R.string.english, R.string.korean, R.string.thai, R.string.japanese };
		int[] flags = { R.drawable.china, R.drawable.english, R.drawable.korea, R.drawable.thailand,
				R.drawable.japan };
		for (int i = 0; i < 5; i++) {
			LanguageModel model = new LanguageModel();
			model.setLanguageFlag(flags[i]);
			model.setLanguageNameId(ids[i]);
			// Stores the name string resolved by the helper; this is the value later sent to the
			// server.
			model.setLanguageName(Utils.getLanguageString(ids[i]));
			languagesData.add(model);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
		switch (l.getId()){
			case R.id.register_language_list:
				if(mCheckedMotherLanguage!=null){
					// The earlier pick is added back at the end of the list, so positions before
					// it do not move.
					languagesData.add(mCheckedMotherLanguage);
					mLanguageAdapter.notifyDataSetChanged();
				}
				mCheckedMotherLanguage=(LanguageModel) mLanguageAdapter.getItem(pos);
				// Display text, flag and name are read at pos before the removal below shifts the
				// later entries.
				language_tv.setText(languagesData.get(pos).getLanguageNameId());
				language_flag.setImageResource(languagesData.get(pos).getLanguageFlag());
				mMotherLanguage = languagesData.get(pos).getLanguageName();
				languagesData.remove(mCheckedMotherLanguage);
				// With 5 languages and one already picked in the other list, 4 are shown; removing
				// this pick leaves 3, so the height becomes 3 rows.
				mLvCheckedHeight=languagesData.size()*getItemHeight();
				// Height is set to the new size right away; the animator built next then plays
				// from there.
				setListViewHeight(mLvMotherlanguage,mLvCheckedHeight);
				mMotherAnimator = 	ObjectAnimator.ofFloat(mLvMotherlanguage, "height", mLvCheckedHeight);
				initMotherAnimation();
				mLanguageAdapter.notifyDataSetChanged();
				mMotherAnimator.start();
				break;
			case R.id.lv_register_translate_language:
				if(mCheckedTranslateLanguage!=null){
					languagesData.add(mCheckedTranslateLanguage);
					mLanguageAdapter.notifyDataSetChanged();
				}
				mCheckedTranslateLanguage=(LanguageModel) mLanguageAdapter.getItem(pos);
				// Unlike the branch above, display fields here are read from the picked model
				// itself.
				mTvRegisterTranslateLanguage.setText(mCheckedTranslateLanguage.getLanguageNameId());
				mImgRegisterTranslateIcon.setImageResource(mCheckedTranslateLanguage.getLanguageFlag());
				mTranslateLanguage = mCheckedTranslateLanguage.getLanguageName();
				languagesData.remove(mCheckedTranslateLanguage);
				mLvCheckedHeight=languagesData.size()*getItemHeight();
				setListViewHeight(mLvRegisteLanguage,mLvCheckedHeight);
				mCheckAnimator = 	ObjectAnimator.ofFloat(mLvRegisteLanguage, "height", mLvCheckedHeight);
				initCheckedAnimation();
				mLanguageAdapter.notifyDataSetChanged();
				mCheckAnimator.start();
				break;
		default:
			break;
		}
	}


	/**
	 * Draws the agreement clause in a fixed color and hands its click to the Click callback set by
	 * setClick, which must be set before the first tap.
	 */
	static class ShuoMClickableSpan extends ClickableSpan {
		Click mClick;
		String string;
		Context context;

		public ShuoMClickableSpan(String string, Context context) {
			this.string = string;
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The superclass applies the default link style before the color is overridden.
			super.updateDrawState(ds);
			ds.setColor(Color.parseColor("#3fae2a"));

		}

		@Override
		public void onClick(View widget) {
			mClick.onclick();
		}

		void setClick(Click click) {
			mClick = click;
		}

		public interface Click {
			void onclick();
		}
	}


	/**
	 * Its only job is flipping mIsCheckMax when an animation ends, so the next run of the same
	 * kind plays the other way.
	 */
	private Animator.AnimatorListener mCheckListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			mIsCheckMax = !mIsCheckMax;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};


	private ValueAnimator.AnimatorUpdateListener mCheckUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// While the list is closed the height follows the animated value upward; while open it
			// is mLvCheckedHeight minus the value, so it shrinks toward zero as the value rises.
			float value = (Float) animation.getAnimatedValue();
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLvRegisteLanguage.getLayoutParams();
			if (!mIsCheckMax) {
				param.height = (int) value;
			} else {
				param.height = (int) (mLvCheckedHeight - value);
			}
			mLvRegisteLanguage.setLayoutParams(param);
		}
	};

	/**
	 * Flips mIsMotherMax at the end of each mother-tongue animation, matching mCheckListener.
	 */
	private Animator.AnimatorListener mMotherListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			mIsMotherMax = !mIsMotherMax;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	private ValueAnimator.AnimatorUpdateListener mMotherUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			RelativeLayout.LayoutParams param_tongue = (RelativeLayout.LayoutParams) mLvMotherlanguage.getLayoutParams();
			float value = (Float) animation.getAnimatedValue();
			// Same open/close rule as the translate list, but it also reads the shared
			// mLvCheckedHeight, which may have been set for the other list.
			if (!mIsMotherMax){
				param_tongue.height = (int) value;
			} else {
				param_tongue.height = (int) (mLvCheckedHeight - value);
			}
			mLvMotherlanguage.setLayoutParams(param_tongue);
		}
	};


}
