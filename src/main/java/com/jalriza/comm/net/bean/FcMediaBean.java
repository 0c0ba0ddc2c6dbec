/*
 * One media item of a post, with URL, type, thumbnail and video size, stored in fclist_media_home
 * and held in the Medias list of a ResponseFclistBean.
 */
package com.jalriza.comm.net.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("fclist_media_home")
public class FcMediaBean implements Serializable {
    /**
     * Generated key; no accessor exposes it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private String URL;        // 媒体URL
    private String URLType;    //	媒体类型
    private String Thum;
    /**
     * The video size is the only part that can change after parsing, through the two setters
     * below.
     */
    private double VideoHeight;
    private double VideoWidth;

    /**
     * Returns the URL field even though the getter name is capitalised differently.
     */
    public String getUrl() {
        return URL;
    }

    public String getURLType() {
        return URLType;
    }


    public String getThum() {
        return Thum;
    }

    public double getVideoHeight() {
        return VideoHeight;
    }

    public void setVideoHeight(double videoHeight) {
        VideoHeight = videoHeight;
    }

    public double getVideoWidth() {
        return VideoWidth;
    }

    public void setVideoWidth(double videoWidth) {
        VideoWidth = videoWidth;
    }

    @Override public String toString()
    {
        return "FcMediaBean{" +
                "id=" + id +
                ", URL='" + URL + '\'' +
                ", URLType   ='" + URLType + '\'' +
                ", Thum='" + Thum + '\'' +
                ", VideoHeight=" + VideoHeight +
                ", VideoWidth=" + VideoWidth +
                '}';
    }
}
