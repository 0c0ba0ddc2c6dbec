package me.allator.messenger;

import java.security.SecureRandom;
import java.util.Random;

public class Utilities {

    public static final Random random = new SecureRandom();
}
