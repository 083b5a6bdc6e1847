package com.google.gson.jpush.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class s {
    public boolean a(Class<?> type, boolean serialize) {
        return false;
    }

    public boolean a(Field field, boolean serialize) {
        return (field.getModifiers() & (Modifier.TRANSIENT | Modifier.STATIC)) != 0;
    }
}
