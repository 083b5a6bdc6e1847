package com.google.gson.jpush.internal.a;

import java.util.Map;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class s<T> extends com.google.gson.jpush.al<T> {
    s(com.google.gson.jpush.internal.ae<T> constructor, Map<String, t> boundFields, byte unused) {
    }
}
