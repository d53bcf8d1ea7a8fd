/*
 * A plain data holder for one page of the user's collections: records is the page's list, and each
 * RecordsBean carries an id, title, address and creation time, all read back unchanged through
 * getters.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's collections.
 */
public class CollectBean implements Serializable {

    public List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {

        public int id;
        public String title;
        public String url;
        public String createTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
