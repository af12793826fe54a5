/*
 * Derives the conversation list by grouping im_message rows per session, and marks a session's
 * messages read.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 会话: 按 sessionid 汇总的消息
 */
public class ConversationSqlManager extends AbstractSQLManager {

    /**
     * 列: 0 未读数, 1 消息数, 2 最后时间, 3 最后一条内容, 4 sessionid; 最近的在前
     */
    public static Cursor getConversationCursor() {
        // SUM(isread = 0) counts unread rows because the comparison yields 1 or 0. Under SQLite's
        // bare-column rule, text comes from the row holding MAX(time).
        return sqliteDB().rawQuery("SELECT SUM(isread = 0), COUNT(*), MAX(time) AS last, text, sessionid"
                + " FROM im_message GROUP BY sessionid ORDER BY last DESC", null);
    }

    /** 会话全部标为已读 */
    public static void setChattingSessionRead(String sessionId) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        // Updates only unread rows of the session and notifies no observers.
        sqliteDB().update("im_message", values, "sessionid = ? AND isread = 0", new String[]{sessionId});
    }
}
