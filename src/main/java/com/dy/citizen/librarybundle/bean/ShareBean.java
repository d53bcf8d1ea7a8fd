package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

/**
 * Share info of the app: what the share dialog sends to the chosen platform.
 */
public class ShareBean implements Serializable {

    public String title;
    public String description;
    public String url;
    public String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
