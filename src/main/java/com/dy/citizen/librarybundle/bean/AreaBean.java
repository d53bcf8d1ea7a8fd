/*
 * Serializable value object holding an area's code with a full name and a simple name, reachable
 * through the public fields or plain getters and setters.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

/**
 * <p/>
 * <p/>
 * -------------城市信息实体类-------------
 */
public class AreaBean implements Serializable {
    public String areaCode;
    public String areaName;
    public String areaSimpleName;

    /**
     * Both names start as areaName. Call setAreaSimpleName afterwards to give the simple name its
     * own value.
     */
    public AreaBean(String areaCode, String areaName) {
        this.areaName = areaName;
        this.areaSimpleName = areaName;
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaSimpleName() {
        return areaSimpleName;
    }

    public void setAreaSimpleName(String areaSimpleName) {
        this.areaSimpleName = areaSimpleName;
    }
}
