/*
 * Returns the FocusID of a follow action read from a response.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class ResponseFcAttentionFriendsBean implements Serializable
{
    private long FocusID;

    public long getFocusID()
    {
        return FocusID;
    }
}
