/*
 * A request object that callers fill only through setters. The capitalized private field names
 * themselves become the JSON keys, so renaming a field changes the key the server receives. Medias
 * lists the post's uploaded files, each with its thumbnail and URL.
 */
package me.allator.javaBean.fc;

import com.jalriza.comm.net.bean.AtUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Body of momentforum/forum/PostForum, sent as JSON with these field names. */
public class FriendsCirclePublishBean implements Serializable {
    private int ContentType;
    private long UserID;
    private int Right;
    private String Content;
    /**
     * Entitys holds the users mentioned, as AtUserBean entries, and stays null unless it is set.
     */
    private ArrayList<AtUserBean> Entitys;
    /**
     * Latitude and Longitude stay at 0 when no place is set, the same as any unset double field.
     */
    private double Latitude;
    private double Longitude;
    private String LocationName;
    private String LocationAddress;
    /**
     * Medias stays null for a post without photos or videos unless a list is set.
     */
    private List<MediasBean> Medias;

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public void setRight(int right) {
        Right = right;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setEntitys(ArrayList<AtUserBean> entitys) {
        Entitys = entitys;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public void setLocationAddress(String locationAddress) {
        LocationAddress = locationAddress;
    }

    public void setMedias(List<MediasBean> medias) {
        Medias = medias;
    }

    /** One uploaded photo or video: URLType 1 photo, 2 video. */
    public static class MediasBean implements Serializable {
        private int Index;
        private String Thum;
        private String URL;
        private int URLType;
        /**
         * VideoWidth and VideoHeight stay 0 unless they are set.
         */
        private int VideoWidth;
        private int VideoHeight;

        public void setIndex(int index) {
            Index = index;
        }

        /**
         * Thum and URL are the only fields with getters, so code can read back the uploaded paths
         * after filling them in.
         */
        public String getThum() {
            return Thum;
        }

        public void setThum(String thum) {
            Thum = thum;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public void setURLType(int URLType) {
            this.URLType = URLType;
        }

        public void setVideoWidth(int videoWidth) {
            VideoWidth = videoWidth;
        }

        public void setVideoHeight(int videoHeight) {
            VideoHeight = videoHeight;
        }
    }
}
