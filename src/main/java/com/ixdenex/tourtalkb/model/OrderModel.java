/*
 * Plain holder for an order offered to the translator: its id, languages, type, customer name and
 * time. customerName has only a setter, so it is written but never read through this class.
 */
package com.ixdenex.tourtalkb.model;

/**
 * A pushed order waiting to be seized; time is the remaining wait in milliseconds.
 */
public class OrderModel {
    /**
     * As an int of milliseconds, time tops out at 2,147,483,647, about 24.8 days.
     */
    private int time;
    private String customerName;
    private String orderId;
    private String translateLanguage;
    private String sourceLanguage;
    private String type;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
