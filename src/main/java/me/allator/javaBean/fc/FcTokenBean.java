/*
 * Holds a single token string, which is null until setToken is called.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

/**
 * Function: 朋友圈gettoken
 */

public class FcTokenBean implements Serializable {


    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}
