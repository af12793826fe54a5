/*
 * Stores chat messages in im_message and calls every registered observer with the session id after
 * each insert.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class IMessageSqlManager extends AbstractSQLManager {

    /**
     * A plain static list: the same observer can be added twice and is then notified twice.
     */
    private static final List<OnMessageChange> observers = new ArrayList<OnMessageChange>();

    public static void registerMsgObserver(OnMessageChange observer) {
        observers.add(observer);
    }

    public static void unregisterMsgObserver(OnMessageChange observer) {
        observers.remove(observer);
    }

    /** 存一条消息并通知观察者; sender 为空是系统消息 */
    public static long insertMessage(String sessionId, String sender, String text, boolean read) {
        ContentValues values = new ContentValues();
        values.put("sessionid", sessionId);
        values.put("sender", sender);
        values.put("text", text);
        values.put("isread", read ? 1 : 0);
        // Device clock in milliseconds; conversations are ordered by the latest value.
        values.put("time", System.currentTimeMillis());
        // insert returns the new row id, or -1 on failure; observers are notified in both cases.
        long id = sqliteDB().insert("im_message", null, values);
        // Iterating a copy lets an observer unregister itself during its callback without a
        // ConcurrentModificationException.
        for (OnMessageChange observer : new ArrayList<OnMessageChange>(observers)) {
            observer.onChanged(sessionId);
        }
        return id;
    }

    public static long insertSysMessage(String text, String sessionId) {
        // System messages use an empty sender and are stored already read.
        return insertMessage(sessionId, "", text, true);
    }

    /** 会话的消息, 旧的在前: _id, sender, text */
    public static Cursor queryMessages(String sessionId) {
        // The id is aliased to _id because CursorAdapter requires that column.
        return sqliteDB().rawQuery("SELECT id AS _id, sender, text FROM im_message WHERE sessionid = ? ORDER BY id",
                new String[]{sessionId});
    }
}
