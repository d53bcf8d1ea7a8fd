/*
 * Serializable record of one message, with its id, type, title, creation time, read and system
 * flags, and a constant field, all kept as strings. Fields are public and also exposed through
 * getters and setters, so both access paths change the same state.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public String id;
    public String type;
    /**
     * These flags are strings, not booleans, so callers compare text values; nothing here limits
     * what that text may be.
     */
    public String isSystemMsg;
    public String title;
    public String createTime;
    public String isRead;
    public String constant;

    public String getConstant() {
        return constant;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getIsSystemMsg() {
        return isSystemMsg;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setConstant(String constant) {
        this.constant = constant;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setIsSystemMsg(String isSystemMsg) {
        this.isSystemMsg = isSystemMsg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
