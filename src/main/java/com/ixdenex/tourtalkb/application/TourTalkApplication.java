package com.ixdenex.tourtalkb.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.baidu.mapapi.SDKInitializer;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.CrashHandler;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.io.File;
import java.io.InvalidClassException;
import java.util.LinkedList;
import java.util.List;

public class TourTalkApplication extends Application {
	private static TourTalkApplication instance;
	private SharedPreferences mUserSp;
	private List<Activity> mList = new LinkedList<>();

	public static synchronized TourTalkApplication getInstance() {
		if (instance == null) {
			instance = new TourTalkApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mUserSp = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
		//检测当前生产版本是否发生改变，更新SharePreferences
		checkVersionName();

		checkServer();
		
		initOneSDK();
		
		instance = this;
		CCPAppManager.setContext(instance);
		FileAccessor.initFileAccess();
		setChattingContactId();
		initImageLoader();
		CrashHandler.getInstance().init(instance);

		SDKInitializer.initialize(instance);
	}

	private void checkServer(){
		SharedPreferences serverSp = getSharedPreferences(UserConstants.SERVER_SP, MODE_PRIVATE);
		String server = serverSp.getString(UserConstants.BASE_SERVER_URL, "");
		String skServer = serverSp.getString(UserConstants.SK_SERVER_URL, "");
		if(!TextUtils.isEmpty(server) && !server.equals(UrlConstants.BASE_URL)){
			UrlConstants.BASE_URL = server;
		}

		if(!TextUtils.isEmpty(skServer) && !skServer.equals(UrlConstants.SK_SERVER)){
			UrlConstants.SK_SERVER = skServer;
		}
	}
	
	/**
	 * 版本号发生变化时清空本地存储数据
	 */
	private void checkVersionName() {
		PackageManager mPackageManager;
		PackageInfo mPackageInfo;
		try {
			mPackageManager = getPackageManager();
			mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
			//如果发现SP中存储的版本号不是当前的版本号，说明是新版本
			if (!mUserSp.getString(UserConstants.CURRENT_VERSION, "").equals(mPackageInfo.versionCode + "")) {
				SharedPreferences.Editor mUserEditor = mUserSp.edit();
				//清空本地存储数据
				mUserEditor.clear();
				mUserEditor.apply();
				//重新写入当前版本号
				mUserEditor.putString(UserConstants.CURRENT_VERSION, mPackageInfo.versionCode + "");
				mUserEditor.apply();
				//重置 引导界面的sp中数据

				SharedPreferences mIsGuideSp = getSharedPreferences("isFirst", MODE_PRIVATE);
				SharedPreferences.Editor mIsGuideSpEditor = mIsGuideSp.edit();
				mIsGuideSpEditor.clear();
				mIsGuideSpEditor.apply();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initOneSDK() {
		//设置当前环境 Environment.TEST 为测试环境 Environment.ONLINE 为线上环境
		AlibabaSDK.setEnvironment(Environment.ONLINE);
		// SDK异步初始化，回调中获得初始化结果
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "init onesdk success");
				//初始化CloudChannel服务
				initCloudChannel();
			}

			@Override
			public void onFailure(int code, String message) {

				Log.e(TAG, "init onesdk failed : " + message);
			}
		});
	}

	private static final String TAG = "TTTTT";
	static String deviceId;
	public static String getId(){
		return deviceId;
	}

	private void initCloudChannel() {
		// 获取cloudchannel服务实例
		CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
		// SDK状态回调
		pushService.register(this, new CommonCallback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "init cloudchannel success");
				CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
			    deviceId = pushService.getDeviceId();
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
			}
		});

	}
	
	public synchronized void addActivity(Activity context) {
		mList.add(context);
	}

	public void removeActivity(Activity context) {
		mList.remove(context);
	}

	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	public void loginOut() {
		try {
			for (Activity activity : mList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishActivity(){
		for (Activity activity : mList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		SharedPreferences mSp = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE);
		String language = mSp.getString("language","");
		if(!language.equals(newConfig.locale.getCountry())){

			SharedPreferences.Editor editor = getSharedPreferences(UserConstants.USER_DATA_NAME, MODE_PRIVATE).edit()
					.putString("language", newConfig.locale.getCountry());
			editor.commit();

			AppManager.getInstance().loginOut();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	private void setChattingContactId() {
		//清空当前聊天联系人
		try {
			ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}

	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"tourtalkb/image");
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(1).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(CCPAppManager.md5FileNameGenerator)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir, null, CCPAppManager.md5FileNameGenerator))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 得到设置中心logging开关
	 */
	public boolean getLoggingSwitch() {
		boolean logging = false;

		try {
			ApplicationInfo ai = getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			logging = ai.metaData.getBoolean("LOGGING");
			LogUtil.w("[ECApplication - getLogging] logging is: " + logging);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return logging;
	}

	/**
	 * 得到设置中心Alpha开关
	 */
	public boolean getAlphaSwitch() {
		boolean alpha = false;

		try {
			ApplicationInfo ai = getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			alpha = ai.metaData.getBoolean("ALPHA");
			LogUtil.w("[ECApplication - getAlpha] Alpha is: " + alpha);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return alpha;
	}
}
