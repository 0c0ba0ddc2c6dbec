/*
 * Read-only record linking a user to a friend by id, with two int flags LookMe and LookFriend; all
 * five fields come from JSON keys of the same names, as nothing in code sets them.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class FcIgnoreBean implements Serializable
{
    private long ID;
    private long UserID;
    private long FriendID;
    private int LookMe;
    private int LookFriend;

    public long getID()
    {
        return ID;
    }

    public long getUserID()
    {
        return UserID;
    }

    public long getFriendID()
    {
        return FriendID;
    }

    public int getLookMe()
    {
        return LookMe;
    }

    public int getLookFriend()
    {
        return LookFriend;
    }
}
