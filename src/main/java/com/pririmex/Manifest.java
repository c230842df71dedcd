/*
 * Exposes the string as Manifest.permission.C2D_MESSAGE, the nesting Android uses for permission
 * constants.
 */
package com.pririmex;

/**
 * Holds the C2D_MESSAGE permission name used for GCM.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pririmex.permission.C2D_MESSAGE";
    }
}
