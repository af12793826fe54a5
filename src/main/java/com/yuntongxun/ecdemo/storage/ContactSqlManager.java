/*
 * Reads and writes the contacts table of the current account's database.
 */
package com.yuntongxun.ecdemo.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.ArrayList;

public class ContactSqlManager extends AbstractSQLManager {

    public static boolean hasContact(String contactId) {
        Cursor cursor = sqliteDB().rawQuery("SELECT 1 FROM contacts WHERE contactid = ?", new String[]{contactId});
        try {
            // moveToFirst is true only when a matching row exists; the finally block closes the
            // cursor on both paths.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static void insertContact(ECContacts contact) {
        ContentValues values = new ContentValues();
        values.put("contactid", contact.getContactid());
        values.put("nickname", contact.getNickname());
        // CONFLICT_REPLACE makes a repeated contact id overwrite the stored nickname instead of
        // failing.
        sqliteDB().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertContacts(ArrayList<ECContacts> contacts) {
        // Each contact is inserted by a separate statement, with no enclosing transaction.
        for (ECContacts contact : contacts) {
            insertContact(contact);
        }
    }

    public static ArrayList<ECContacts> getContacts() {
        ArrayList<ECContacts> list = new ArrayList<ECContacts>();
        Cursor cursor = sqliteDB().rawQuery("SELECT contactid, nickname FROM contacts", null);
        while (cursor.moveToNext()) {
            // Column 0 is contactid and column 1 is nickname, matching the SELECT order.
            list.add(new ECContacts(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
