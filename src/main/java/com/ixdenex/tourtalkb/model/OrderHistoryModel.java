/*
 * Plain holder for one history row: ids, creation time and the two languages, all kept as strings
 * with no checks. customerId and translatorId can be set but have no getter, so only the other
 * four fields can be read back.
 */
package com.ixdenex.tourtalkb.model;

/**
 * One row of the translation history; createDate is in milliseconds.
 */
public class OrderHistoryModel {
    private String customerId;
    private String createDate;
    private String orderId;
    private String translateLanguage;
    private String sourceLanguage;
    private String translatorId;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Stored as a string, so callers must parse it before doing any arithmetic on the
     * milliseconds.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTranslateLanguage() {
        return translateLanguage;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }
}
