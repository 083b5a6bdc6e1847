package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
final class r extends t {
    r(q factory, String name, boolean serialize, boolean deserialize, com.google.gson.jpush.k gson, Field field,
      com.google.gson.jpush.a.a<?> fieldType, boolean primitive) {
        super(name, serialize, deserialize);
    }
}
