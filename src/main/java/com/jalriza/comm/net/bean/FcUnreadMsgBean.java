/*
 * Unread message summary with a list of sender ids and a count; the list is null when its key is
 * absent.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FcUnreadMsgBean implements Serializable
{
    private ArrayList<Integer> Sender;
    private int Count;

    public ArrayList<Integer> getSender()
    {
        return Sender;
    }

    public int getCount()
    {
        return Count;
    }
}
