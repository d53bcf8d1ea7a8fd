/*
 * A plain data holder for one home channel and its items. Every getter returns its public field as
 * it stands, so getContent hands out the same list rather than a copy, and the list stays null
 * until something sets it.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One home channel: its id, name and page address, and the items it holds.
 */
public class HomeInfoBean implements Serializable {

    public int channelId;
    public String channelName;
    public String channelUrl;
    public List<ContentBean> content;

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One item of a channel: a short title and a description sit beside the full title, and the
     * release time is kept as ready text, not parsed.
     */
    public static class ContentBean implements Serializable {

        public int id;
        public String title;
        public String shortTitle;
        public String description;
        public String sourceName;
        public String releaseTimeString;
        public String iconUrl;
        public String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getDescription() {
            return description;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getReleaseTimeString() {
            return releaseTimeString;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
