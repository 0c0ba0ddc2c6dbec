/*
 * A follow relation between two user ids plus an Enable flag, mapped by LiteOrm to
 * fc_myfocus_user; only Enable can be changed in code.
 */
package com.jalriza.comm.net.bean;

import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;

@Table("fc_myfocus_user")
public class ResponseFcAttentionUsertBean implements Serializable
{
    private int UserID;//	关注人ID
    private int FocusID;// 被关注人ID
    private int Enable;

    public int getUserID()
    {
        return UserID;
    }

    /**
     * The getter is capitalised differently from the FocusID field it returns.
     */
    public int getFocusId()
    {
        return FocusID;
    }

    public int getEnable()
    {
        return Enable;
    }

    public void setEnable(int enable)
    {
        Enable = enable;
    }
}
