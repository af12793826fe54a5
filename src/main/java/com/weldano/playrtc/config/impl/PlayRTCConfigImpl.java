package com.weldano.playrtc.config.impl;

import android.content.Context;

import com.weldano.playrtc.FractionLostRange;
import com.weldano.playrtc.FractionLostRegistry;
import com.weldano.playrtc.config.PlayRTCConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 단말 일반 설정 및 채널 설정 처리를 위한 클래스
 */
public class PlayRTCConfigImpl extends PlayRTCConfig {
	private Context context = null;
	private String projectId = "";
	private String tdcLicense = "1";
	private String httpReferer = "";
	private boolean ringEnable = false;

	private String channelUrl = "";
	private String channelId = "";
	private String channelName = "";
	/**
	 * Stays null, unlike the other strings, until parseChannelInfo finds token.tokenId.
	 */
	private String tokenId = null;

	/**
	 * Private, so instances come only from create(). Every sub-config is assigned here, so none of
	 * them is null afterwards.
	 */
	private PlayRTCConfigImpl() {
		this.audio = new PlayRTCAudioConfigImpl();
		this.video = new PlayRTCVideoConfigImpl();
		this.data = new PlayRTCDataConfigImpl();
		this.bandwidth = new PlayRTCBandWidthConfigImpl();
		this.log = new PlayRTCLogConfigImpl();
		this.iceServers = new PlayRTCICEServerConfigImpl();
	}

	/**
	 * PlayRTC 환경 설정을 생성하기 위한 정적 메서드
	 * @return PlayRTC 환경 설정 객체
	 */
	public static PlayRTCConfig create() {
		return new PlayRTCConfigImpl();
	}

	/**
	 * 통화 품질을 파악하기 위한 기본 기준값을 설정합니다.
	 * <br>통화 품질 단계는 1~5로 설정됩니다.
	 * @param type - 0 은 오디오 + 비디오, 1 은 오디오, 2 는 비디오에 대한 설정 값
	 */
	private static void applyDefaultFractionLost(int type) {
		// type 0 sets both tables, 1 only audio and 2 only video. type < 2 covers 0 and 1, and
		// type != 1 covers 0 and 2.
		if (type < 2) {
			ArrayList<FractionLostRange> audioRanges = new ArrayList<FractionLostRange>(5);
			// Each range starts one above the previous end, so neighbouring ranges never touch.
			// The last range runs to Float.MAX_VALUE, so any larger value gets rating 5.
			audioRanges.add(new FractionLostRange(1,   0.0f,  50.0f));
			audioRanges.add(new FractionLostRange(2,  51.0f, 150.0f));
			audioRanges.add(new FractionLostRange(3, 151.0f, 200.0f));
			audioRanges.add(new FractionLostRange(4, 201.0f, 250.0f));
			audioRanges.add(new FractionLostRange(5, 251.0f, Float.MAX_VALUE));

			FractionLostRegistry.setAudioRanges(audioRanges);
		}

		if (type != 1) {
			ArrayList<FractionLostRange> videoRanges = new ArrayList<FractionLostRange>(5);
			// Video bands are narrower than audio: rating 5 starts at 91 instead of 251.
			videoRanges.add(new FractionLostRange(1,   0.0f, 40.0f));
			videoRanges.add(new FractionLostRange(2,  41.0f, 55.0f));
			videoRanges.add(new FractionLostRange(3,  56.0f, 70.0f));
			videoRanges.add(new FractionLostRange(4,  71.0f, 90.0f));
			videoRanges.add(new FractionLostRange(5,  91.0f, Float.MAX_VALUE));

			FractionLostRegistry.setVideoRanges(videoRanges);
		}
	}

	/**
	 * PlayRTC 채널 설정을 위한 JSON 객체 파싱하여 설정하는 메서드
	 * @param  json 채널 설정 JSON 객체
	 * @return 파싱 결과 true, false
	 */
	private boolean parseConfiguration(JSONObject json) {
		boolean syntaxCorrect = false;
		try {
			// channelUrl and nagRestUrl are required. A missing key throws before any
			// fraction-lost table is touched, but channelUrl may already be replaced.
			this.channelUrl = json.getString("channelUrl");
			((PlayRTCICEServerConfigImpl)this.iceServers).parseNagRestUrl(json);

			// A missing "fractionLost" applies both default tables. A missing "audio" or "video"
			// inside it applies only that default. A present array replaces the table outright,
			// and an empty array gives an empty table.
			if (json.has("fractionLost")) {
				JSONObject fractionLost = json.getJSONObject("fractionLost");
				if (fractionLost.has("audio")) {
					ArrayList<FractionLostRange> audioRanges = new ArrayList<FractionLostRange>();

					JSONArray audio = fractionLost.getJSONArray("audio");
					int jsonObjectCnt = audio.length();
					for (int i = 0; i < jsonObjectCnt; i++) {
						JSONObject jsonObject = audio.getJSONObject(i);

						int rating = jsonObject.getInt("rating");
						// Bounds are read with getInt, so fractional JSON values are cut to whole
						// numbers before they are widened to float.
						float startRange = jsonObject.getInt("fromFractionLost") * 1.0f;
						float endRange = jsonObject.getInt("toFractionLost") * 1.0f;
						audioRanges.add(new FractionLostRange(rating, startRange, endRange));
					}

					// Registered only after every entry has parsed, so a bad entry leaves the
					// previous audio table in place. A failure in the video array comes after this
					// call, so audio may already be updated.
					FractionLostRegistry.setAudioRanges(audioRanges);
				} else {
					PlayRTCConfigImpl.applyDefaultFractionLost(1);
				}

				if (fractionLost.has("video")) {
					ArrayList<FractionLostRange> videoRanges = new ArrayList<FractionLostRange>();

					JSONArray video = fractionLost.getJSONArray("video");
					int jsonObjectCnt = video.length();
					for (int i = 0; i < jsonObjectCnt; i++) {
						JSONObject jsonObject = video.getJSONObject(i);

						int rating = jsonObject.getInt("rating");
						float startRange = jsonObject.getInt("fromFractionLost") * 1.0f;
						float endRange = jsonObject.getInt("toFractionLost") * 1.0f;
						videoRanges.add(new FractionLostRange(rating, startRange, endRange));
					}

					FractionLostRegistry.setVideoRanges(videoRanges);
				} else {
					PlayRTCConfigImpl.applyDefaultFractionLost(2);
				}
			} else {
				PlayRTCConfigImpl.applyDefaultFractionLost(0);
			}

			syntaxCorrect = true;
		} catch (JSONException e) {

		}
		// false on any JSONException, with whatever fields were set before the failure kept.
		return syntaxCorrect;
	}

	/**
	 * PlayRTC 채널 접속을 위한 TURN 서버 설정 파싱 메서드
	 * @param  json 채널 설정 JSON 객체
	 * @return 파싱 결과 true, false
	 */
	private boolean parseTurnServer(JSONObject json) {
		boolean syntaxCorrect = false;
		try {
			((PlayRTCICEServerConfigImpl)this.iceServers).parseTurnServer(json);
			syntaxCorrect =true;
		} catch (JSONException e) {

		}
		return syntaxCorrect;
	}

	/**
	 * PlayRTC 시그널링 인증 설정을 파싱하기 위한 메서드
	 * @param  json 채널 설정 JSON 객체
	 * @return 파싱 결과 true, false
	 */
	private boolean parseNag(JSONObject json) {
		boolean syntaxCorrect = false;
		try {
			((PlayRTCICEServerConfigImpl)this.iceServers).parseNagData(json);
			syntaxCorrect = true;
		} catch (JSONException e) {

		}
		return syntaxCorrect;
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCConfig#setProjectId(java.lang.String)
	 */
	@Override
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCConfig#setTDCLicense(java.lang.String)
	 */
	@Override
	public void setTDCLicense(String license) {
		this.tdcLicense = license;
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCConfig#setHttpReferer(java.lang.String)
	 */
	@Override
	public void setHttpReferer(String referer) {
		this.httpReferer = referer;
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCConfig#setRingEnable(boolean)
	 */
	@Override
	public void setRingEnable(boolean isChecked) {
		this.ringEnable = isChecked;
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCConfig#setAndroidContext(android.content.Context)
	 */
	@Override
	public void setAndroidContext(Context context) {
		this.context = context;
	}

	/**
	 * PlayRTC 채널 ID 설정하는 메서드
	 * @param  channelId PlayRTC 서버로부터 획득한 채널 Id
	 */
	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * PlayRTC 채널 설정을 위한 JSON 객체 파싱 메서드<br>
	 * 해당 메서드는 Create 또는 Connect로 채널 정보를 수신한 후 각 정보에 대한 설정을 할 수 있도록 하는 메서드
	 * @param  config 채널 설정 JSON 객체
	 * @return 파싱 결과 true, false
	 */
	public final boolean parseChannelInfo(JSONObject config) {
		boolean syntaxCorrect = false;
		try {
			// Replaces any value set earlier through setChannelId.
			this.channelId = config.getString("channelId");

			if (config.has("channelName")) {
				this.channelName = config.getString("channelName");
			}

			// The "token" object is required, while tokenId inside it is optional.
			JSONObject token = config.getJSONObject("token");
			if (token.has("tokenId")) {
				this.tokenId = token.getString("tokenId");
			}

			// The results of the nested parsers are ignored. The method returns true once
			// channelId, token and configuration exist, even if those parsers failed.
			this.parseConfiguration(config.getJSONObject("configuration"));

			if (config.has("turn")) {
				this.parseTurnServer(config.getJSONObject("turn"));
			}

			if (config.has("nag")) {
				this.parseNag(config.getJSONObject("nag"));
			}

			syntaxCorrect = true;
		} catch (JSONException e) {

		}
		return syntaxCorrect;
	}

	/**
	 * PlayRTC 안드로이드 Context 객체 반환 (getter)
	 * @return Context 객체
	 */
	public final Context getContext() {
		return this.context;
	}

	/**
	 * PlayRTC ProjectId 값 반환 (getter)
	 * @return projectId
	 */
	public final String getProjectId() {
		return this.projectId;
	}

	/**
	 * PlayRTC Http Refererr 값 반환 (getter)
	 * @return httpReferer
	 */
	public final String getHttpReferer() {
		return this.httpReferer;
	}

	/**
	 * PlayRTC TDC License 값 반환 (getter)
	 * @return tdcLicense
	 */
	public final String getTDCLicense() {
		return this.tdcLicense;
	}

	/**
	 * PlayRTC Ring 사용 여부 반환 (getter)
	 * @return ringEnable
	 */
	public final boolean isRingEnable() {
		return this.ringEnable;
	}

	/**
	 * PlayRTC 접속할 시그널링 서버 주소 반환 (getter)
	 * @return channelURL
	 */
	public final String getChannelUrl() {
		return this.channelUrl;
	}

	/**
	 * PlayRTC 접속한 채널 ID 값 반환 (getter)
	 * @return channelId
	 */
	public final String getChannelId() {
		return this.channelId;
	}

	/**
	 * PlayRTC 채널 접속을 위한 토큰 ID 값 반환 (getter)
	 * @return tokenId
	 */
	public final String getTokenId() {
		return this.tokenId;
	}
}
