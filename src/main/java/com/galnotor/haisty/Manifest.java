/*
 * Exposes one permission name, scoped to this package, as a string constant.
 */
package com.galnotor.haisty;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galnotor.haisty.permission.C2D_MESSAGE";
    }
}
