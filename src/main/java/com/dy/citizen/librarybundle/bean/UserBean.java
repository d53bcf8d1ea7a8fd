/*
 * Serializable user profile record holding identity, contact and name fields plus headImg, every
 * one a String. There is no constructor, so a new instance starts with all fields null until they
 * are assigned through the public fields or the setters. Each getter and setter simply reads or
 * writes its matching field, with no validation or conversion.
 */
package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    public String id;
    public String email;
    public String phoneNumber;
    public String nickName;
    public String realName;
    /**
     * createTime and updateTime are plain strings; no date format is checked or parsed here.
     */
    public String createTime;
    public String updateTime;
    /**
     * realNameMin, phoneNumberMin and idNumberMin are stored apart from realName, phoneNumber and
     * idNumber. Nothing here derives one from the other, so each must be set on its own, and
     * updating a full value leaves its Min partner unchanged.
     */
    public String realNameMin;
    public String phoneNumberMin;
    public String idNumber;
    public String idNumberMin;
    public String headImg;

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdNumberMin() {
        return idNumberMin;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberMin() {
        return phoneNumberMin;
    }

    public String getRealName() {
        return realName;
    }

    public String getRealNameMin() {
        return realNameMin;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdNumberMin(String idNumberMin) {
        this.idNumberMin = idNumberMin;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberMin(String phoneNumberMin) {
        this.phoneNumberMin = phoneNumberMin;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRealNameMin(String realNameMin) {
        this.realNameMin = realNameMin;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * headImg follows the same pattern as the other fields; like them, it stays null until it is
     * set.
     */
    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
