/*
 * Envelope with the State flag and Message text, used as is for responses without a payload.
 */
package com.jalriza.comm.net.bean;

public class BResponseNoData
{
     private  boolean State;
    public String Message;

    public boolean isState()
    {
        return State;
    }
}
