/*
 * Plain holder for one message's id, title, content, date and type. All five are strings with a
 * getter and setter each and no checks, so every field is null until it is set.
 */
package com.ixdenex.tourtalkb.model;

/**
 * One personal or system message.
 */
public class MessageModel {
    private String messageId;
    private String content;
    private String title;
    /**
     * The date is stored as given; nothing here parses or formats it.
     */
    private String date;
    private String type;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
