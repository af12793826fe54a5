/*
 * Wraps Volley for the app. Each call posts form fields to a server method, parses the JSON reply
 * and reports to an OnHttpListener under the caller's request id; static helpers load images
 * through Universal Image Loader. A reply with "ok" true goes to httpDone, state codes 101 and 102
 * log the user out and open the login screen, and code 0 only shows a busy toast. Any other code
 * goes to dataError, while unparseable replies and network failures go to httpError. Each instance
 * owns one request queue and one loading dialog, shared by all its calls.
 */
package com.ixdenex.tourtalkb.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.utils.NetUtils;
import com.ixdenex.tourtalkb.utils.OrderThread;
import com.ixdenex.tourtalkb.view.Loading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {

	/**
	 * Created per instance, so requests from different Http objects sit in separate queues.
	 */
	private RequestQueue mQueue;
	private Context context;
	/**
	 * Shown by any call that asks for it and hidden by any reply allowed to hide it, whichever
	 * request each belongs to.
	 */
	private Loading mLoading;

	public Http(Context context) {
		mQueue = Volley.newRequestQueue(context);
		this.context = context;
		mLoading = new Loading(context);
	}

	/**
	 * Clears the response cache of this instance's queue only.
	 */
	public void clearCache() {
		mQueue.getCache().clear();
	}

	public void onHttp(final int httpId, String method,
			final OnHttpListener onHttpListener, boolean isShowLoading,
			String... keysValues) {
		// Passes true for isDismissLoading, so the dialog is hidden when the reply arrives.
		onHttp(httpId, method, onHttpListener, isShowLoading, true, keysValues);
	}

	public void onHttp(final int httpId, String method,
			final OnHttpListener onHttpListener, final boolean isShowLoading,
			final boolean isDismissLoading, String... keysValues) {
		// Shows only if not already up, so overlapping requests share one dialog.
		if (isShowLoading && mLoading != null && !mLoading.isShowing()) {
			mLoading.show();
		}
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult.getBoolean("ok")) {
						if (isDismissLoading && mLoading != null
								&& mLoading.isShowing()) {
							mLoading.dismiss();
						}
						Log.e("fxxk",jsonResult.toString());
						onHttpListener.httpDone(httpId, jsonResult);
					} else {
						// Session loss: the order list is cleared, the logout flag is set and all
						// saved user data is wiped. The current version code and the
						// guide-finished flag are then written back so those two values survive
						// the wipe. context must be an Activity here, since it is cast in order to
						// finish it.
						if (jsonResult.getInt("stateCode") == 102 || jsonResult.getInt("stateCode") == 101) {
							Toast.makeText(context, R.string.http_lose_login,
									Toast.LENGTH_LONG).show();
							HomeActivity.orderList.clear();
							OrderThread.isLogout=true;
							context.getSharedPreferences(UserConstants.USER_DATA_NAME,Context.MODE_PRIVATE).edit().clear().commit();
							PackageManager mPackageManager=context.getPackageManager();
							try {
								PackageInfo mPackageInfo=mPackageManager.getPackageInfo(context.getPackageName(), 0);
								context.getSharedPreferences(UserConstants.USER_DATA_NAME,Context.MODE_PRIVATE).edit().putString(UserConstants.CURRENT_VERSION, mPackageInfo.versionCode+"").commit();
								context.getSharedPreferences(UserConstants.USER_DATA_NAME,Context.MODE_PRIVATE).edit().putBoolean(UserConstants.IS_FINISHED_GUIDE, true).commit();
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							context.startActivity(new Intent(context, LoginActivity.class));
							((Activity) context).finish();
						} else if (jsonResult.getInt("stateCode") == 0) {
							if (isDismissLoading && mLoading != null
									&& mLoading.isShowing()) {
								mLoading.dismiss();
							}
							// Code 0 calls neither listener method, so the caller gets no callback
							// for this request.
							Toast.makeText(context, R.string.service_busy,
									Toast.LENGTH_LONG).show();
						} else {
							if (isDismissLoading && mLoading != null
									&& mLoading.isShowing()) {
								mLoading.dismiss();
							}
							// Any other code is passed on as a string, e.g. 105 becomes "105".
							onHttpListener.dataError(httpId, "" + jsonResult.getInt("stateCode"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("TTTTT",e.toString());
					if (isDismissLoading && mLoading != null
							&& mLoading.isShowing()) {
						mLoading.dismiss();
					}
					// A reply that is not JSON, or lacks "ok" or a needed "stateCode", is reported
					// as httpError.
					onHttpListener.httpError(httpId);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError ve) {
				if (isDismissLoading && mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}
				onHttpListener.httpError(httpId);
			}
		};
		
		// The varargs are read as alternating key, value pairs: ("openId", a, "page", "1") gives
		// openId=a, page=1. A trailing key with no value is dropped, a pair with a null or empty
		// key is skipped, and a repeated key keeps its last value.
		final Map<String, String> map = new HashMap<String, String>();
		boolean isKey = true;  
		String key = null;
		for (String str : keysValues) {
			if (isKey) {
				key = str;
			}else {
				if (!TextUtils.isEmpty(key)) {
					map.put(key, str);	
				}		
			}
			
			if (!isKey) {
				isKey = true;
			}else {
				isKey =false;
			}
		}

		// Posts to BASE_URL plus "/" plus the method name; getParams hands Volley the map built
		// above as the form body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlConstants.BASE_URL+"/"+method, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		// 10 second timeout, no retries and backoff multiplier 1.0, so a timeout goes straight to
		// the error listener.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		// Without a connection only a toast is shown; the request is still queued.
		if (!NetUtils.isConn(context)) {
			Toast.makeText(context, R.string.http_notConn, Toast.LENGTH_LONG).show();
		}
		mQueue.add(stringRequest);
	}
	
	/**
	 * Posts to a full URL with an empty form body and never shows the dialog. Its error paths
	 * still hide the shared dialog if another call left it showing. Reply handling matches the
	 * method-based call, except that code 0 leaves the dialog alone.
	 */
	public void onHttp(final int httpId, String url,
			final OnHttpListener onHttpListener) {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("TourTalkHttp", response);
				try {
					JSONObject jsonResult = new JSONObject(response);
					if (jsonResult.getBoolean("ok")) {
						onHttpListener.httpDone(httpId, jsonResult);
					} else {
						if (jsonResult.getInt("stateCode") == 102 || jsonResult.getInt("stateCode") == 101) {
							Toast.makeText(context, R.string.http_lose_login,
									Toast.LENGTH_LONG).show();
							HomeActivity.orderList.clear();	
							OrderThread.isLogout=true;
							context.getSharedPreferences(UserConstants.USER_DATA_NAME,Context.MODE_PRIVATE).edit().clear().commit();
							PackageManager mPackageManager=context.getPackageManager();
							try {
								PackageInfo mPackageInfo=mPackageManager.getPackageInfo(context.getPackageName(), 0);
								context.getSharedPreferences(UserConstants.USER_DATA_NAME,Context.MODE_PRIVATE).edit().putString(UserConstants.CURRENT_VERSION, mPackageInfo.versionCode+"").commit();
								context.getSharedPreferences(UserConstants.USER_DATA_NAME,Context.MODE_PRIVATE).edit().putBoolean(UserConstants.IS_FINISHED_GUIDE, true).commit();
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							context.startActivity(new Intent(context, LoginActivity.class));
							((Activity) context).finish();
						} else if (jsonResult.getInt("stateCode") == 0) {
							Toast.makeText(context, R.string.service_busy,
									Toast.LENGTH_LONG).show();
						} else {
							if ( mLoading != null
									&& mLoading.isShowing()) {
								mLoading.dismiss();
							}
							onHttpListener.dataError(httpId, "" + jsonResult.getInt("stateCode"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d("TTTTT",e.toString());
					if (mLoading != null
							&& mLoading.isShowing()) {
						mLoading.dismiss();
					}
					onHttpListener.httpError(httpId);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError ve) {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}
				onHttpListener.httpError(httpId);
			}
		};
		
		final Map<String, String> map = new HashMap<String, String>();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		if (!NetUtils.isConn(context)) {
			Toast.makeText(context, R.string.http_notConn, Toast.LENGTH_LONG).show();
		}
		mQueue.add(stringRequest);
	}

	/**
	 * httpDone receives ok replies, dataError receives state codes other than 0, 101 and 102, and
	 * httpError receives transport or parse failures. Each callback gets the id passed to onHttp.
	 */
	public interface OnHttpListener {
		void httpDone(int httpId, JSONObject response);

		void httpError(int httpId);

		void dataError(int httpId, String stateCode);
	}

	public void onHttp(int httpId, String method, OnHttpListener listener,
			String... keysValues) {
		// Shows the loading dialog and hides it when the reply arrives.
		onHttp(httpId, method, listener, true, keysValues);
	}
	
	/**
	 * An empty or null url calls onLoadingFailed at once with null arguments, so the listener must
	 * accept nulls. Otherwise the bitmap is loaded with disk caching only and RGB_565 decoding.
	 * The shared ImageLoader is first initialised with its default configuration if needed.
	 */
	public static void loadImage(Context mContext,String url,ImageLoadingListener lis){
		if (TextUtils.isEmpty(url)) {
			lis.onLoadingFailed(null, null, null);
		}else {
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.user_avatar)
			.showImageOnLoading(R.drawable.user_avatar)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
			}
			ImageLoader.getInstance().loadImage(url, options, lis);
		}
	}
	
	/**
	 * An empty url shows the home_head drawable. Otherwise the image loads into the view with
	 * memory and disk caching, showing user_avatar while loading and on failure.
	 */
	public static void displayImage(Context mContext,String url,ImageView img){
		if (TextUtils.isEmpty(url)) {
			img.setImageResource(R.drawable.home_head);
		}else {
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.user_avatar)
			.showImageOnLoading(R.drawable.user_avatar)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
			}
			ImageLoader.getInstance().displayImage(url, img, options);
		}
	}
	
	/**
	 * Like displayImage but with a listener; an empty url shows user_avatar and the listener is
	 * not called.
	 */
	public static void displayImage1(Context mContext,String url,ImageView img,ImageLoadingListener lis){
		if (TextUtils.isEmpty(url)) {
			img.setImageResource(R.drawable.user_avatar);
		}else {
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.user_avatar)
			.showImageOnLoading(R.drawable.user_avatar)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// Initialises the shared ImageLoader on every non-empty call, without the isInited
			// check the other two helpers use.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
			ImageLoader.getInstance().displayImage(url, img, options, lis);
		}
	}
}
