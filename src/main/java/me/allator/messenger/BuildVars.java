/*
 * A single global debug switch, off by default and changeable at runtime.
 */
package me.allator.messenger;

public class BuildVars {
    public static boolean DEBUG_VERSION = false;
}
