/*
 * Wraps a single integer Enable flag read from a response.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class FcFocusBean implements Serializable
{
    private int Enable;

    public int getEnable()
    {
        return Enable;
    }
}
