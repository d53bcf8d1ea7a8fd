/*
 * Holds one page of work items, each with an id, event name and address; BusinessGuideBean extends
 * it, so a change here changes that page shape too.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of work items of a category.
 */
public class WorkListBean implements Serializable {

    public List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {

        public int id;
        public String eventName;
        public String url;

        public int getId() {
            return id;
        }

        public String getEventName() {
            return eventName;
        }

        public String getUrl() {
            return url;
        }
    }
}
