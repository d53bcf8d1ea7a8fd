package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

/**
 * A work category; its code is sent as onlineItemType when the category's items are listed.
 */
public class WorkClassifyBean implements Serializable {

    public String code;
    public String name;
    public String icon;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
