/*
 * A user id paired with a page URL, filled by Gson through the field names since there are no
 * setters.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class FcBgBean implements Serializable
{
    private int    UserID;
    private String PageURL;

    public int getUserID()
    {
        return UserID;
    }

    public String getPageURL()
    {
        return PageURL;
    }
}
