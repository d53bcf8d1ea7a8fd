/*
 * Describes one tab entry: an integer code, a title, an optional sub text, light and dark icon and
 * background resource ids, a showRight flag, and a Class reference held as classAction. Three
 * constructors fill progressively more fields, and any field a constructor skips keeps its default
 * of 0, false or null. Instances are ordered by title through compareTo.
 */
package com.dy.citizen.librarybundle.entity;

import java.io.Serializable;

public class CommTabEntity implements Serializable, Comparable<CommTabEntity> {
    public int code;
    public String title;
    public String sub;
    public int icon;
    public int iconDark;
    public int background;
    public int backgroundDark;
    public boolean showRight;
    /**
     * classAction is a raw Class, so any class can be stored; nothing here checks what it is.
     */
    public Class classAction;


    /**
     * Leaves iconDark, background and backgroundDark at 0.
     */
    public CommTabEntity(int code, String title, int icon, boolean showRight, String sub, Class classAction) {
        this.code = code;
        this.title = title;
        this.icon = icon;
        this.showRight = showRight;
        this.sub = sub;
        this.classAction = classAction;
    }

    /**
     * Sets no icon, dark icon, backgrounds or showRight, so those read as 0 and false.
     */
    public CommTabEntity(int code, String title, String sub, Class classAction) {
        this.code = code;
        this.title = title;
        this.sub = sub;
        this.classAction = classAction;
    }

    public CommTabEntity(int code, String title, int icon, int iconDark, int background, int backgroundDark, boolean showRight, String sub, Class classAction) {
        this.code = code;
        this.title = title;
        this.icon = icon;
        this.iconDark = iconDark;
        this.background = background;
        this.backgroundDark = backgroundDark;
        this.showRight = showRight;
        this.sub = sub;
        this.classAction = classAction;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBackgroundDark() {
        return backgroundDark;
    }

    public void setBackgroundDark(int backgroundDark) {
        this.backgroundDark = backgroundDark;
    }

    public boolean isShowRight() {
        return showRight;
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
    }

    public Class getClassAction() {
        return classAction;
    }

    public void setClassAction(Class classAction) {
        this.classAction = classAction;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIconDark() {
        return iconDark;
    }

    public void setIconDark(int iconDark) {
        this.iconDark = iconDark;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Ordering uses String.compareTo on titles, which compares UTF-16 code units, so "B" sorts
     * before "a". A null title on either side throws NullPointerException. Two entries with equal
     * titles compare as 0 even though equals is not overridden, so a sorted set keeps only one of
     * them.
     */
    @Override
    public int compareTo(CommTabEntity o) {
        return title.compareTo(o.getTitle());
    }

}
