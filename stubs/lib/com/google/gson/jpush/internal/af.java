package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class af {
    public static boolean a(Type type) {
        return type instanceof Class && ((Class<?>) type).isPrimitive();
    }
}
