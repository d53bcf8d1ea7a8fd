/*
 * Holds one page of hot search words; each ContentBean carries only the word's name, and content
 * stays null until set.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of hot search words.
 */
public class SearchKeyBean implements Serializable {

    public List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {

        public String name;

        public String getName() {
            return name;
        }
    }
}
