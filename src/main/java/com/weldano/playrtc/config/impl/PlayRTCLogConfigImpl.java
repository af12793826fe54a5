package com.weldano.playrtc.config.impl;

import com.weldano.playrtc.config.PlayRTCLogConfig;

/**
 * 로그 설정, 값은 PlayRTCLogConfig 의 console, file 에 있다.
 */
public class PlayRTCLogConfigImpl extends PlayRTCLogConfig {
}
