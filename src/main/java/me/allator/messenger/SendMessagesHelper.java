package me.allator.messenger;

import java.util.List;

/** Holder of the media a picker hands on to be sent. */
public class SendMessagesHelper {

    /** One picked photo or video. */
    public static class SendingMediaInfo {
        public String path;
        public boolean isVideo;
        public String caption;
        public List<?> entities;
        public List<?> masks;
        public int ttl;
        public VideoEditedInfo videoEditedInfo;
        public boolean canDeleteAfter;
    }
}
