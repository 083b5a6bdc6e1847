package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class b {
    public static Type a(Type context, Class<?> rawType, Type toResolve) {
        return toResolve;
    }
}
