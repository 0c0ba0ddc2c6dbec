/*
 * Four counters for a user, covering posts, likes, fans and follows, read by exact field names
 * such as FirendLikeCount; each stays 0 when its key is missing.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class ResponseFcActionCountBean implements Serializable
{

    private int UserPostforumCount;
    private int FirendLikeCount;
    private int UserFans;
    private int UserFocus;

    public int getUserPostforumCount()
    {
        return UserPostforumCount;
    }

    public int getFirendLikeCount()
    {
        return FirendLikeCount;
    }

    public int getUserFans()
    {
        return UserFans;
    }

    public int getUserFocus()
    {
        return UserFocus;
    }
}
