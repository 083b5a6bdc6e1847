package com.google.gson.jpush.internal.a;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
abstract class t {
    final String g;
    final boolean h;
    final boolean i;

    protected t(String name, boolean serialized, boolean deserialized) {
        this.g = name;
        this.h = serialized;
        this.i = deserialized;
    }
}
