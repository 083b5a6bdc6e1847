package com.google.gson.jpush.internal.a;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public final class h extends com.google.gson.jpush.b.a {
    public void o() {
    }
}
