/*
 * Builds the starting contact list from the logged-in user and filters a list down to contacts not
 * yet stored in the database.
 */
package com.yuntongxun.ecdemo.ui.contact;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;

import java.util.ArrayList;

public class ContactLogic {

    /** 初始联系人: 当前登录的账号 (游客随订单而来) */
    public static ArrayList<ECContacts> initContacts() {
        ArrayList<ECContacts> list = new ArrayList<ECContacts>();
        ECContacts self = new ECContacts();
        self.setClientUser(CCPAppManager.getClientUser());
        list.add(self);
        return list;
    }

    /** 去掉已存储的联系人, 返回待插入的 */
    public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> list) {
        ArrayList<ECContacts> result = new ArrayList<ECContacts>();
        for (ECContacts contact : list) {
            // Runs one query per contact; two equal ids in the input are both kept if neither is
            // stored yet.
            if (!ContactSqlManager.hasContact(contact.getContactid())) {
                result.add(contact);
            }
        }
        return result;
    }
}
