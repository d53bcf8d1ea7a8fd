/*
 * Serializable record of an icon URL, a target URL and nested attributes, where attr.second.value
 * carries a single Long.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

public class WelDataBean implements Serializable {

    public String iconUrl;
    public AttrBean attr;
    public String url;

    public AttrBean getAttr() {
        return attr;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setAttr(AttrBean attr) {
        this.attr = attr;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * AttrBean and SecondBean are inner (non-static) classes, so each instance is tied to an
     * enclosing instance. Creating one directly needs a form such as outer.new AttrBean().
     */
    public class AttrBean implements Serializable{

        public SecondBean second;

        public SecondBean getSecond() {
            return second;
        }

        public void setSecond(SecondBean second) {
            this.second = second;
        }

        public class SecondBean implements Serializable{

            /**
             * value is a boxed Long, so it may be null; unboxing it to long without a check throws
             * NullPointerException.
             */
            public Long value;

            public Long getValue() {
                return value;
            }

            public void setValue(Long value) {
                this.value = value;
            }
        }
    }
}
