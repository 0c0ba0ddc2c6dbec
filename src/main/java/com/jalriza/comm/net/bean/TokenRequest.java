/*
 * Carries one Token string that code can read but not set.
 */
package com.jalriza.comm.net.bean;

public class TokenRequest
{
    private String Token;

    public String getToken()
    {
        return Token;
    }
}
