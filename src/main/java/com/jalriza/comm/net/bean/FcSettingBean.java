/*
 * Carries a single integer ID read from a response.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class FcSettingBean implements Serializable
{
    private int ID;

    public int getID()
    {
        return ID;
    }
}
