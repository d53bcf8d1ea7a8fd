package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

/**
 * Theme answer: the skin file's name and the address it is downloaded from.
 */
public class ThemeBean implements Serializable {

    public String fileName;
    public String url;

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
