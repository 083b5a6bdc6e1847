package com.google.gson.jpush.internal;

/**
 * Plain stand-in for a piece of the gson copy bundled in the JPush SDK (not served by any
 * registry), with only what the two files of that copy in src/main/java use.
 */
public abstract class u_2 {
    public abstract void a(com.google.gson.jpush.b.a reader);
}
