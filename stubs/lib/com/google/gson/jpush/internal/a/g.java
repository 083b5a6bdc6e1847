package com.google.gson.jpush.internal.a;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class g {
    static com.google.gson.jpush.al a(com.google.gson.jpush.internal.f constructors, com.google.gson.jpush.k gson,
                                      com.google.gson.jpush.a.a<?> fieldType, com.google.gson.jpush.annotations.b annotation) {
        return null;
    }
}
