/*
 * Holds only an empty nested permission class and declares no permission names.
 */
package com.zenneno.gamecc;

public final class Manifest {
    public static final class permission {
    }
}
