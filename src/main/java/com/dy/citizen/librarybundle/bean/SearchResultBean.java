package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Search answer: a page of matching services and a page of matching news, each with its total.
 * Matches in title and content arrive wrapped in em tags.
 */
public class SearchResultBean implements Serializable {

    public ResultBean service;
    public ResultBean journalism;

    public ResultBean getService() {
        return service;
    }

    public ResultBean getJournalism() {
        return journalism;
    }

    public static class ResultBean implements Serializable {

        public List<ContentBean> content;
        public int totalElements;

        public List<ContentBean> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }
    }

    public static class ContentBean implements Serializable {

        public int id;
        public String title;
        public String content;
        public String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
