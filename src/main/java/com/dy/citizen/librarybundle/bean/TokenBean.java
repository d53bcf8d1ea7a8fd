package com.dy.citizen.librarybundle.bean;

import java.io.Serializable;

/**
 * Login answer; the token is sent back in the "token" header of later requests.
 */
public class TokenBean implements Serializable {

    public String token;

    public String getToken() {
        return token;
    }
}
