/*
 * Holds a compile-time constant debug switch, fixed at false.
 */
package com.valvirex.vulture;

public final class DebugFlags {
    public static final boolean DEBUG_MODE = false;
}
