/*
 * Plain data holder for one language entry: a numeric name id, a String language id, an int flag,
 * a display name and an int state. Each field has a getter and setter that store and return the
 * value with no check.
 */
package com.ixdenex.tourtalkb.model;

public class LanguageModel {
    /**
     * Two separate identifiers are kept. This one is an int while languageId is a String, and
     * nothing here links or checks one against the other.
     */
    private int languageNameId;
    private String languageId;
    private int languageFlag;
    private String languageName;
    private int languageState;

    public int getLanguageNameId() {
        return languageNameId;
    }

    public void setLanguageNameId(int languageNameId) {
        this.languageNameId = languageNameId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public int getLanguageFlag() {
        return languageFlag;
    }

    public void setLanguageFlag(int languageFlag) {
        this.languageFlag = languageFlag;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public int getLanguageState() {
        return languageState;
    }

    public void setLanguageState(int languageState) {
        this.languageState = languageState;

    }
}
