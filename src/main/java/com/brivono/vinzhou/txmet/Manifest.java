/*
 * Holds the app's own JPUSH_MESSAGE permission name as a string constant.
 */
package com.brivono.vinzhou.txmet;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brivono.vinzhou.txmet.permission.JPUSH_MESSAGE";
    }
}
