/*
 * Pairs a string tag with an arbitrary message object. The constructor takes the tag first and the
 * message second, which is the reverse of the field order.
 */
package com.dy.citizen.librarybundle.entity;

public class MessageEvent {

    public Object message;
    public String tag;

    public MessageEvent(String tag, Object message) {
        this.message = message;
        this.tag = tag;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
