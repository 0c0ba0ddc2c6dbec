/*
 * Shares one SecureRandom for code needing unpredictable values.
 */
package me.allator.messenger;

import java.security.SecureRandom;

public class Utilities {
    public static final SecureRandom random = new SecureRandom();
}
