/*
 * Singleton holding an in-memory copy of the contacts table, replaced wholesale on each load.
 */
package com.yuntongxun.ecdemo.core;

import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人内存缓存
 */
public class ContactsCache {

    private static final ContactsCache instance = new ContactsCache();
    private List<ECContacts> contacts = new ArrayList<ECContacts>();

    public static ContactsCache getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent loads do not interleave; the list is swapped, not merged.
     */
    public synchronized void load() {
        contacts = ContactSqlManager.getContacts();
    }
}
