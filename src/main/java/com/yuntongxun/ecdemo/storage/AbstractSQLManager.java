/*
 * Gives subclasses one shared writable SQLite database per logged-in account, named from the
 * current user's id. It creates the contacts and message tables on the first open.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;

/**
 * 每个账号一个数据库: 联系人与消息 (会话由消息汇总)
 */
public abstract class AbstractSQLManager {

    private static DatabaseHelper helper;

    /**
     * Synchronized so two threads cannot replace the helper at the same time.
     */
    protected static synchronized SQLiteDatabase sqliteDB() {
        ClientUser user = CCPAppManager.getClientUser();
        // User id u1 maps to ECDemo_u1.db; with no user, the name is ECDemo_.db.
        String name = "ECDemo_" + (user == null ? "" : user.getUserId()) + ".db";
        // When the user changes, the old helper is closed before a new one is built, so only one
        // account's database is open through here at a time.
        if (helper == null || !name.equals(helper.getDatabaseName())) {
            if (helper != null) {
                helper.close();
            }
            helper = new DatabaseHelper(CCPAppManager.getContext(), name);
        }
        return helper.getWritableDatabase();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            // Schema version 1. onUpgrade does nothing, so raising this number leaves existing
            // tables as they are.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (contactid TEXT PRIMARY KEY, nickname TEXT)");
            // sender 为空: 系统消息
            db.execSQL("CREATE TABLE im_message (id INTEGER PRIMARY KEY AUTOINCREMENT, sessionid TEXT,"
                    + " sender TEXT, text TEXT, isread INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
