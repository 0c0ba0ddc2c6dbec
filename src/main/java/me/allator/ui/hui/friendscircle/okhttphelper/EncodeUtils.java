package me.allator.ui.hui.friendscircle.okhttphelper;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class EncodeUtils {

    /** Lower-case hex of the bytes. */
    public static String byte2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Base64 (no line breaks) of the file's bytes; null when it cannot be read. */
    public static String imageToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }
}
