/*
 * Holds the logged-in translator's openId and translatorId in one instance, created when the class
 * loads, so every caller of getInstance shares the same values.
 */
package com.ixdenex.tourtalkb.model;

/**
 * The logged-in translator, kept for the life of the process.
 */
public class UserModel {
    private static final UserModel instance = new UserModel();
    /**
     * null until setOpenId runs; the activities send it as is.
     */
    private String openId;
    private String translatorId;

    public static UserModel getInstance() {
        return instance;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }
}
