package me.allator.messenger;

import me.allator.tgnet.TLRPC;

/** Where an image comes from: a local file path, or a user's profile photo. */
public class ImageLocation {

    public String path;
    public long photoId;

    /** The user's photo, or null when the user has none. */
    public static ImageLocation getForUser(TLRPC.User user, boolean big) {
        if (user == null || user.photo == null || user.photo instanceof TLRPC.TL_userProfilePhotoEmpty) {
            return null;
        }
        ImageLocation location = new ImageLocation();
        location.photoId = user.photo.photo_id;
        return location;
    }

    public static ImageLocation getForPath(String path) {
        if (path == null) {
            return null;
        }
        ImageLocation location = new ImageLocation();
        location.path = path;
        return location;
    }
}
