package me.allator.tgnet;

public class TLRPC {

    public static class UserStatus {
        public int expires;
    }

    public static class UserProfilePhoto {
        public long photo_id;
    }

    public static class TL_userProfilePhotoEmpty extends UserProfilePhoto {
    }

    public static class User {
        public int id;
        public String first_name;
        public String last_name;
        public String username;
        public long access_hash;
        public String phone;
        public UserProfilePhoto photo;
        public UserStatus status;
    }
}
