// Stand-in for the Yuntongxun cloud SDK's message: a text from one account to another.
package com.yuntongxun.ecsdk;

public class ECMessage {
    public final String from;
    public final String to;
    public final String text;

    public ECMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }
}
