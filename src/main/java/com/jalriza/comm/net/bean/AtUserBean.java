/*
 * A mentioned user, with name, numeric id and access hash, that LiteOrm stores in table
 * fclist_at_user and that ResponseFclistBean holds in its Entitys list.
 */
package com.jalriza.comm.net.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("fclist_at_user")
public class AtUserBean implements Serializable
{
    /**
     * Left at 0 by the constructor; the database assigns it on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private int    UserID;
    private String UserName;
    private long   AccessHash;
    private int    Type;
    private int    Offset;
    private int    Limit;
    /**
     * Type, Offset and Limit are not set here and keep their default 0; afterwards only UserName
     * can change, through setUserName.
     */
    public AtUserBean(String UserName,int UserID,long AccessHash)
    {
        this.UserName = UserName;
        this.UserID = UserID;
        this.AccessHash = AccessHash;
    }

    public int getUserID()
    {
        return UserID;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public long getAccessHash()
    {
        return AccessHash;
    }

    @Override public String toString()
    {
        return "AtUserBean{" +
                "id=" + id +
                ", UserID=" + UserID +
                ", UserName='" + UserName + '\'' +
                ", AccessHash=" + AccessHash +
                ", Type=" + Type +
                ", Offset=" + Offset +
                ", Limit=" + Limit +
                '}';
    }
}
