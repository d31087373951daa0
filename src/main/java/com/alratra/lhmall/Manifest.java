/*
 * Exposes one permission name string as a constant under a nested permission class.
 */
package com.alratra.lhmall;

public final class Manifest {
    public static final class permission {
        public static final String lhmall = "getui.permission.GetuiService.com.alratra.lhmall";
    }
}
