package me.allator.ui.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.allator.messenger.FileLog;

/**
 * Encrypts the pay password before it goes into a request: AES (ECB, PKCS5 padding) with the app's
 * fixed key, Base64 text. The same password always gives the same text, so the server can keep and
 * compare it.
 */
public class AesUtils {

    private static final byte[] KEY = "allator-wallet16".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }
}
