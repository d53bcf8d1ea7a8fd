package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

/**
 * One row of the "mine" menu. The url is a web address or a route name relative to
 * com.dy.citizen; an empty url marks a separator row.
 */
public class MenuBean implements Serializable {

    public int id;
    public String name;
    public String ico;
    public String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public String getUrl() {
        return url;
    }
}
