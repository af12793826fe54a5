/*
 * Callback fired with the session id whose messages changed.
 */
package com.yuntongxun.ecdemo.storage;

/**
 * 会话的消息有变化 (新消息或已读)
 */
public interface OnMessageChange {
    void onChanged(String sessionId);
}
