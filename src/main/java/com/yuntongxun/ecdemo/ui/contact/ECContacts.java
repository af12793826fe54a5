/*
 * Holds a contact's id and nickname, set either through the two-argument constructor or by
 * setClientUser copying a ClientUser's user id and user name, and read back through the two
 * getters.
 */
package com.yuntongxun.ecdemo.ui.contact;

import com.yuntongxun.ecdemo.core.ClientUser;

public class ECContacts {

    private String contactid;
    private String nickname;

    public ECContacts() {
    }

    public ECContacts(String contactid, String nickname) {
        this.contactid = contactid;
        this.nickname = nickname;
    }

    public void setClientUser(ClientUser user) {
        contactid = user.getUserId();
        nickname = user.getUserName();
    }

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }
}
