/*
 * Serializable row description holding an integer code, a title, a sub value with a separate
 * subDef, and a rightView flag. The single constructor sets all of them, and setters can change
 * each one afterwards.
 */
package com.dy.citizen.librarybundle.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public int code;
    public String title;
    public String sub;
    /**
     * subDef is kept apart from sub, and nothing here substitutes one for the other when sub is
     * null or empty; callers choose between them.
     */
    public String subDef;
    public boolean rightView;

    public UserEntity(int code, String title, String sub, String subDef, boolean rightView) {
        this.code = code;
        this.title = title;
        this.sub = sub;
        this.subDef = subDef;
        this.rightView = rightView;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getSubDef() {
        return subDef;
    }

    public void setSubDef(String subDef) {
        this.subDef = subDef;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRightView() {
        return rightView;
    }

    public void setRightView(boolean rightView) {
        this.rightView = rightView;
    }
}
