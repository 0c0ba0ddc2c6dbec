/*
 * Hashes a file's contents with MD5 and returns the digest as hex text.
 */
package me.allator.ui.hui.friendscircle.okhttphelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** Lower-case hex MD5 of the file's bytes. */
    public static String getFileMD5String(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks, so large files need no more memory; read returns -1 at end of
            // file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return EncodeUtils.byte2Hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Wraps a missing MD5 algorithm as IOException, so callers handle only one checked
            // exception.
            throw new IOException(e);
        }
    }
}
