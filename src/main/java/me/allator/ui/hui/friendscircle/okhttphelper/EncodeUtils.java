package me.allator.ui.hui.friendscircle.okhttphelper;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Hex and Base64 encodings of the friends-circle requests. */
public class EncodeUtils {

    public static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The file's bytes in Base64 (no line breaks); null when it cannot be read. */
    public static String imageToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
